package com.jaltatia.nbu.common.cloud.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * @desp repeater特性支持情况
 */
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class RepeaterFeatureInfo {
    /**
     * repeater型号
     */
    @JsonProperty("device_model")
    private String deviceModel;

    /**
     * repeater设备id
     */
    @JsonProperty("device_id")
    private String deviceId;

    /**
     * agent认证的客户端名称
     */
    @JsonProperty("custom_nickname")
    private String customNickname;

    /**
     * repeater设备的名称
     */
    private String nickname;

    /**
     * repeater设备的mac地址
     */
    private String mac;

    /**
     * repeater类型设备是否支持set_gateway
     */
    @JsonProperty("set_gateway_support")
    private Boolean setGatewaySupport;

}
