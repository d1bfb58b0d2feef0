/*
 * Spring advice that turns exceptions escaping controllers into IdmResponse bodies, handing each
 * case to GlobalExceptionUtil. Spring chooses the handler whose declared type is closest to the
 * thrown one, so IdmException and CombinedPlatformCloudException reach their own methods while any
 * other Exception falls through to the general handler.
 */
package com.jaltatia.nbu.idm.exception;

import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.util.GlobalExceptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
@SuppressWarnings("unchecked")
public class GlobalExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);


    @ExceptionHandler(value = IdmException.class)
    public IdmResponse handleIdmException(IdmException e){
        return GlobalExceptionUtil.handleIdmException(e);
    }

    @ExceptionHandler(value = CombinedPlatformCloudException.class)
    public IdmResponse handleCombinedException(CombinedPlatformCloudException e){
        return GlobalExceptionUtil.handleCombinedException(e);
    }

    @ExceptionHandler(value = Exception.class)
    public IdmResponse handleException(Exception e){
        return GlobalExceptionUtil.handleException(e);
    }




}
