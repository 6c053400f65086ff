package com.zalmevel.teams.security.context;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Stand-in for the platform's sign-in: the current user is the one a request names in the headers
 * X-Tenant-Key and X-Employee-Id; without them there is no user.
 */
public class UserContext {
    private static final ThreadLocal<SimpleEmployee> CURRENT = new ThreadLocal<>();

    public static SimpleEmployee getCurrentUser() {
        return CURRENT.get();
    }

    @Component
    public static class HeaderFilter extends OncePerRequestFilter {
        @Override
        protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
                throws ServletException, IOException {
            String tenantKey = request.getHeader("X-Tenant-Key");
            String employeeId = request.getHeader("X-Employee-Id");
            if (tenantKey != null && employeeId != null) {
                CURRENT.set(new SimpleEmployee(tenantKey, Long.valueOf(employeeId)));
            }
            try {
                chain.doFilter(request, response);
            } finally {
                CURRENT.remove();
            }
        }
    }
}
