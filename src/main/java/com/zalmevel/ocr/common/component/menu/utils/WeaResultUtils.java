/*
 * Converts a caught exception into a failed WeaResult in place: application exceptions keep their
 * own code and message, while others get the generic error code, their cause's message if present,
 * and an error log entry.
 */
package com.zalmevel.ocr.common.component.menu.utils;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.teams.crm.base.AppException;
import com.zalmevel.teams.crm.base.ResultBean;

import org.slf4j.Logger;

public class WeaResultUtils {


    /**
     * 异常处理
     */
    public static void processException(WeaResult weaResult, Exception e, Logger logger){
        if (e instanceof AppException) {
            // 手动抛出异常
            ResultBean resultBean = new ResultBean();
            resultBean.setCodeAndMessage(e);
            weaResult.setCode(resultBean.getActionMsg().getCode());
            weaResult.setMsg(resultBean.getActionMsg().getMessage());


        }else {
            // 代码级别的异常
            weaResult.setCode(WeaResultCodeEnum.ERROR.getCode());
            // For a wrapped exception the inner cause's message is shown; for example, an
            // exception wrapping an IOException reports the IOException's message.
            weaResult.setMsg(null == e.getCause() ? e.getMessage() : e.getCause().getMessage());
            logger.error("======代码异常======",e);
        }
        // Runs after both branches, so the result is always marked failed whatever code it
        // carries.
        weaResult.setStatus(false);
    }
}
