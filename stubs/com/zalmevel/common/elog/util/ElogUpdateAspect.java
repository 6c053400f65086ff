package com.zalmevel.common.elog.util;

import com.zalmevel.common.elog.annotation.ElogMethod;
import com.zalmevel.common.elog.annotation.ElogPrimaryBean;
import com.zalmevel.common.elog.annotation.ElogUpdate;
import com.zalmevel.common.elog.dto.LoggerContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the platform's audit log interceptor: around an @ElogUpdate method it calls the
 * @ElogMethod info method with the @ElogPrimaryBean argument before and after, and writes the old
 * and new values.
 */
@Aspect
@Component
public class ElogUpdateAspect {

    @Around("@annotation(elogUpdate)")
    public Object around(ProceedingJoinPoint pjp, ElogUpdate elogUpdate) throws Throwable {
        Method method = ((MethodSignature) pjp.getSignature()).getMethod();
        Object bean = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof ElogPrimaryBean) {
                    bean = pjp.getArgs()[i];
                }
            }
        }
        Method info = null;
        for (Method m : pjp.getTarget().getClass().getMethods()) {
            ElogMethod elogMethod = m.getAnnotation(ElogMethod.class);
            if (elogMethod != null && elogMethod.value().equals(elogUpdate.infoMethod())) {
                info = m;
            }
        }
        LoggerContext context = new LoggerContext();
        context.setOperateType("update");
        ElogUtils.CURRENT.set(context);
        try {
            if (info != null) {
                context.setOldValues(info.invoke(pjp.getTarget(), bean));
            }
            Object result = pjp.proceed();
            if (info != null) {
                context.setNewValues(info.invoke(pjp.getTarget(), bean));
            }
            LoggerTemplate.write(elogUpdate.module() + "/" + elogUpdate.function(), context);
            return result;
        } finally {
            ElogUtils.CURRENT.remove();
        }
    }
}
