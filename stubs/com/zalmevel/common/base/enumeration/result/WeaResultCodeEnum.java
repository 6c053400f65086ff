package com.zalmevel.common.base.enumeration.result;

/**
 * Stand-in for the platform's result codes.
 */
public enum WeaResultCodeEnum {
    SUCCESS(200),
    ERROR(500);

    private final int code;

    WeaResultCodeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
