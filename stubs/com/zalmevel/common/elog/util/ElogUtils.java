package com.zalmevel.common.elog.util;

import com.zalmevel.common.elog.dto.LoggerContext;

/**
 * Stand-in for the audit log's context holder: the entry of the @ElogUpdate call running on this
 * thread.
 */
public class ElogUtils {
    static final ThreadLocal<LoggerContext> CURRENT = new ThreadLocal<>();

    public static LoggerContext currentElogContext() {
        return CURRENT.get();
    }
}
