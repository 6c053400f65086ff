package com.zalmevel.framework.rpc.context.impl;

/**
 * Stand-in for the platform's RPC context: the tenant of the caller on this thread.
 */
public class TenantRpcContext {
    private static final ThreadLocal<String> TENANT_KEY = new ThreadLocal<>();

    public static String getTenantKey() {
        return TENANT_KEY.get();
    }

    public static void setTenantKey(String tenantKey) {
        TENANT_KEY.set(tenantKey);
    }
}
