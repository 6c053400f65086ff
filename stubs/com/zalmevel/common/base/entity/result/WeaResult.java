package com.zalmevel.common.base.entity.result;

import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;

/**
 * Stand-in for the platform's result envelope: code, message, status and data.
 */
public class WeaResult<T> {
    private int code = WeaResultCodeEnum.SUCCESS.getCode();
    private String msg;
    private boolean status = true;
    private T data;

    public static <T> WeaResult<T> success(T data) {
        WeaResult<T> result = new WeaResult<>();
        result.setData(data);
        return result;
    }

    /**
     * A failed result; the flag tells that the message is meant to be shown to the user.
     */
    public static <T> WeaResult<T> fail(String msg, boolean showMsg) {
        WeaResult<T> result = new WeaResult<>();
        result.setCode(WeaResultCodeEnum.ERROR.getCode());
        result.setMsg(msg);
        result.setStatus(false);
        return result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
