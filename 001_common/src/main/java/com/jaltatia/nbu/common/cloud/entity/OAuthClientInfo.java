/*
 * Holds OAuth client details: a creation timestamp in milliseconds, a scope string and an internal
 * client id.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * With the no-args constructor, createAt starts at 0 because it is a primitive long; the all-args
 * constructor takes createAt, scope and clientIdInternal in that order.
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class OAuthClientInfo {
    /**
     * 当前时间戳，毫秒
     */
    private long createAt;

    /**
     * oauth scope
     */
    private String scope;

    /**
     * oauth认证的clientId
     */
    private String clientIdInternal;
}
