/*
 * Request data naming an account, its cloud user name and a list of device IDs; Lombok supplies
 * getters, setters, both constructors and a builder, and unset fields stay null.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import com.jaltatia.nbu.common.cloudv2.entity.AbstractV2InternalRequest;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@AllArgsConstructor
@NoArgsConstructor
@Builder
@Getter
@Setter
public class AbandonDeviceUserRoleReq extends AbstractV2InternalRequest {
    private List<String> deviceIdList;
    private String accountId;
    private String cloudUserName;
}
