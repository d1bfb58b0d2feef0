package com.jaltatia.nbu.idm.common.util;

import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.exception.ResultCode;

import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * Turns exceptions into error responses, for GlobalExceptionHandler and the local clients.
 */
public class GlobalExceptionUtil {

    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionUtil.class);

    private GlobalExceptionUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * IdmException keeps its code and message, a platform cloud failure gives the cloud's code,
     * invalid or missing request parameters give IDM_PARAMS_INVALID and anything else
     * INTERNAL_ERROR.
     */
    public static <T> IdmResponse<T> handleException(Exception e) {
        // IdmException is checked first, so its own code wins over the generic mappings below.
        if (e instanceof IdmException) {
            return handleIdmException((IdmException) e);
        }
        // The cloud wrapper is checked before the parameter cases so that its cloud code is kept.
        if (e instanceof CombinedPlatformCloudException) {
            return handleCombinedException((CombinedPlatformCloudException) e);
        }
        // BindException includes MethodArgumentNotValidException, TypeMismatchException the
        // argument type mismatches.
        if (e instanceof BindException || e instanceof ConstraintViolationException
                || e instanceof ServletRequestBindingException || e instanceof TypeMismatchException
                || e instanceof HttpMessageNotReadableException) {
            // Logged at warn without a stack trace because the input came from the client.
            log.warn("Invalid request parameters: {}", e.getMessage());
            return error(IdmResultCode.IDM_PARAMS_INVALID);
        }
        // Anything unmatched gets a full stack trace in the log, and the caller sees only
        // INTERNAL_ERROR, never the exception message.
        log.error("Unexpected exception.", e);
        return error(IdmResultCode.INTERNAL_ERROR);
    }

    public static <T> IdmResponse<T> handleIdmException(IdmException e) {
        log.warn("IdmException code {}: {}", e.getCode(), e.getMessage());
        // The exception's message goes to the caller unchanged.
        return IdmResponse.<T>builder().code(e.getCode()).msg(e.getMessage()).build();
    }

    /**
     * A wrapped CloudException that carries a cloud error code is answered with that code and
     * message; other wrapped failures with PLATFORM_CLOUD_ERROR.
     */
    public static <T> IdmResponse<T> handleCombinedException(CombinedPlatformCloudException e) {
        log.warn("Platform cloud failure: {}", e.getMessage());
        // An error code of -1 means the CloudException carries no cloud error code.
        if (e.getNested() instanceof CloudException && ((CloudException) e.getNested()).getErrorCode() != -1) {
            CloudException cloudException = (CloudException) e.getNested();
            return IdmResponse.<T>builder().code(cloudException.getErrorCode()).msg(cloudException.getMsg()).build();
        }
        return error(IdmResultCode.PLATFORM_CLOUD_ERROR);
    }

    /**
     * The request id comes from the MDC of the thread that builds the response.
     */
    private static <T> IdmResponse<T> error(ResultCode resultCode) {
        return IdmResponse.<T>builder().code(resultCode.getCode()).msg(resultCode.getMsg()).build();
    }
}
