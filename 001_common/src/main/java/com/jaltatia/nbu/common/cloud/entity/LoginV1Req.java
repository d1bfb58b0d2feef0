package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 云端登录请求
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class LoginV1Req {

    /**
     * 云端用户名
     */
    private String cloudUserName;

    /**
     * 云端密码
     */
    private String cloudPassword;

    /**
     * 相关APP类型
     */
    private String appType;

    /**
     * 终端的唯一uuid
     */
    private String terminalUUID;

    /**
     * 登录平台的操作系统
     */
    private String platform;

    /**
     * APP的版本
     */
    private String appVersion;

    /**
     * 是否需要返回refreshToken
     */
    private Boolean refreshTokenNeeded;
}
