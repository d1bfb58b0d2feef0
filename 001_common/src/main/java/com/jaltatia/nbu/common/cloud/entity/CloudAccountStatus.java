/*
 * Holds a cloud account's status and deletePending values as nullable Integers, so an absent value
 * stays null rather than zero.
 */
package com.jaltatia.nbu.common.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * <p>
 * 用于存放Cloud获取账号状态查询结果的实体类<br/>
 */
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CloudAccountStatus {
    @Getter
    @Setter
    private Integer status;

    @Getter
    @Setter
    private Integer deletePending;
}
