package com.zalmevel.common.elog.util;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.elog.annotation.LoggerTarget;
import com.zalmevel.common.elog.dto.LoggerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the platform's audit log writer: each entry goes to the application log, tagged
 * with the @LoggerTarget of the subclass.
 */
public class LoggerTemplate {
    private static final Logger logger = LoggerFactory.getLogger("elog");

    public void write(LoggerContext context, boolean async) {
        LoggerTarget target = getClass().getAnnotation(LoggerTarget.class);
        write(target == null ? "-" : target.value() + "/" + target.function(), context);
    }

    static void write(String target, LoggerContext context) {
        logger.info("[{}] tenant={} group={} target={}({}) operate={}({}) url={} old={} new={} result={} content={}",
                target, context.getTenant_key(), context.getGroupId(), context.getTargetName(), context.getTargetId(),
                context.getOperateTypeName(), context.getOperateType(), context.getRequestUrl(),
                JSON.toJSONString(context.getOldValues()), JSON.toJSONString(context.getNewValues()),
                context.getResultDesc(), context.getOld_content());
    }
}
