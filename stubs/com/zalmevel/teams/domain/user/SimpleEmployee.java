package com.zalmevel.teams.domain.user;

/**
 * Stand-in for the platform's signed-in user.
 */
public class SimpleEmployee {
    private final Long id;
    private final Long employeeId;
    private final String tenantKey;

    public SimpleEmployee(String tenantKey, Long employeeId) {
        this.id = employeeId;
        this.employeeId = employeeId;
        this.tenantKey = tenantKey;
    }

    public Long getId() {
        return id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }
}
