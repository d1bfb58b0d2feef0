package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 用户订阅事件相关信息
 *
 */
@Getter
@Setter
@ToString
public class SubAccountEvtInfo {

    /**
     * 订阅事件的账户id
     */
    private String accountId;

    /**
     * 订阅事件列表
     */
    private List<String> events;

    /**
     * 错误码
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer errorCode;
}
