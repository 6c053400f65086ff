package com.zalmevel.teams.crm.base;

/**
 * Stand-in for the platform's business exception: a message meant for the user.
 */
public class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
}
