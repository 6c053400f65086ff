package com.zalmevel.teams.crm.base;

import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;

/**
 * Stand-in for the platform's result bean: turns an exception into a code and a message.
 */
public class ResultBean {
    private final ActionMsg actionMsg = new ActionMsg();

    public void setCodeAndMessage(Exception e) {
        actionMsg.code = WeaResultCodeEnum.ERROR.getCode();
        actionMsg.message = e.getMessage();
    }

    public ActionMsg getActionMsg() {
        return actionMsg;
    }

    public static class ActionMsg {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
