/*
 * Request holding an account id, an app type and a terminal UUID, built through its builder or
 * filled by setters after the no-args constructor.
 */
package com.jaltatia.nbu.common.cloudv2.entity.request;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@AllArgsConstructor
@NoArgsConstructor
public class GetMFAFeatureStatusReq {

    @Getter
    @Setter
    private String accountId;

    @Getter
    @Setter
    private String appType;

    @Getter
    @Setter
    private String terminalUUID;
}
