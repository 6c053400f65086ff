package com.zalmevel.common.authority.service;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;

/**
 * Stand-in for the platform's permission service: the setting authority.MODULE.PERMISSIONSET lists
 * the tenant:employee pairs that hold the set; nobody else holds it.
 */
@Service
public class AuthorityService {
    @Autowired
    private Environment environment;

    public boolean checkPermissionSet(String tenantKey, Long employeeId, String module, String permissionSet) {
        String holders = environment.getProperty("authority." + module + "." + permissionSet, "");
        return Arrays.asList(holders.split(",")).contains(tenantKey + ":" + employeeId);
    }
}
