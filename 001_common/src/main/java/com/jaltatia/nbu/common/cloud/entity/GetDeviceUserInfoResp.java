/*
 * Mutable data holder with Lombok-generated getters, setters, toString, a builder, and no-arg and
 * all-args constructors. It carries an Integer and a list of nested UserDetail records, which are
 * built the same way.
 */
package com.jaltatia.nbu.common.cloud.entity;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GetDeviceUserInfoResp {
    private Integer margin;
    /**
     * Stays null, not empty, when neither the builder nor a setter fills it.
     */
    private List<UserDetail> userList;

    @Getter
    @Setter
    @ToString
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserDetail {
        private String cloudUserName;
        private String nickname;
        private Long bindingTime;
        private Integer role;
        private String avatarUrl;
    }
}
