/*
 * Keeps the current employee id per thread, so code on one thread can read it without passing it
 * along.
 */
package com.zalmevel.ocr.common.component.menu.utils;

public class UserUtil {
    private UserUtil() {

    }

    /**
     * remove clears the value; on a pooled thread, a value left set stays visible to the next task
     * on that thread.
     */
    private static final ThreadLocal<Long> userLocal = new ThreadLocal<>();

    public static Long getEmployeeId() {
        return userLocal.get();
    }

    public static void setEmployeeId(Long employeeId) {
        userLocal.set(employeeId);
    }

    public static void remove() {
        userLocal.remove();
    }
}
