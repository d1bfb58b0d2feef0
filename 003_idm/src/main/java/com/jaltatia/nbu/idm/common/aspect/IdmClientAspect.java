/*
 * Around every public method of client implementation classes, starts MDC when the call is local
 * and, after the method ends, clears both MDC and the user context.
 */
package com.jaltatia.nbu.idm.common.aspect;

import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.util.MdcUtil;
import com.jaltatia.nbu.idm.constants.RequestType;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Idm clients' aspect starts MDC for local calls,
 * and clears MDC and user context after each client call.
 */
@Aspect
@Component
public class IdmClientAspect {
    private static final Logger log = LoggerFactory.getLogger(IdmClientAspect.class);

    @Pointcut("execution(public * com.jaltatia.nbu.idm.*.client.impl.*.*(..))")
    public void base() {
    }

    @Around("base()")
    public Object around(ProceedingJoinPoint pjp) throws Throwable {
        Object[] args = pjp.getArgs();
        RequestType requestType = RequestType.LOCAL;

        // The first RequestType argument decides the type; with none, the call counts as LOCAL.
        for (Object arg : args) {
            if (arg instanceof RequestType) {
                requestType = (RequestType) arg;
                break;
            }
        }

        if (requestType.equals(RequestType.LOCAL)) {
            MdcUtil.start();
        }

        return pjp.proceed(args);
    }

    @After("base()")
    public void after() {
        UserContext.remove();
        MdcUtil.clear();
    }
}
