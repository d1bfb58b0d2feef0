package com.jaltatia.nbu.idm.common;

import com.jaltatia.nbu.idm.common.util.MdcUtil;
import com.jaltatia.nbu.idm.exception.IdmResultCode;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.slf4j.MDC;

/**
 * Body of every handler and controller answer. Unless set, the code and message are those of
 * SUCCESS and the request id is the one MdcUtil put into the MDC for the current call.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IdmResponse<T> {

    /**
     * Read once at build time, so it is null when this thread has no request id in the MDC.
     */
    @Builder.Default
    private String requestId = MDC.get(MdcUtil.REQUEST_ID);

    @Builder.Default
    private int code = IdmResultCode.SUCCESS.getCode();

    @Builder.Default
    private String msg = IdmResultCode.SUCCESS.getMsg();

    private T data;
}
