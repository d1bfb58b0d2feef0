package com.jaltatia.nbu.idm.common.util;

import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;

import org.springframework.util.StringUtils;

/**
 * Parameter checks that fail with IDM_PARAMS_INVALID.
 */
public class AssertUtil {

    private AssertUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Throws IdmException(IDM_PARAMS_INVALID) when value is null or empty.
     */
    public static void nonEmpty(String value) {
        // hasLength accepts whitespace, so " " passes and only null and "" fail.
        if (!StringUtils.hasLength(value)) {
            throw new IdmException(IdmResultCode.IDM_PARAMS_INVALID);
        }
    }
}
