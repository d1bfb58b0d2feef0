package com.jaltatia.nbu.idm.idmaccount.dto;

import javax.validation.constraints.NotEmpty;

/**
 * <pre>
 *
 * Data Transfer Object for activate tplink id user operations.
 * Contains the TPLink ID, service ID and account ID for activation.
 *
 * Fields:
 * - tplinkId: TPLink user ID (required)
 * - serviceId: Service identifier (required)
 * - accountId: TPLink cloud account ID (optional)
 * </pre>
 */
public class ActivateTplinkIdUserRequestDTO {
    /**
     * Validation rejects both null and "" for tplinkId and serviceId. accountId has no constraint
     * and may be null.
     */
    @NotEmpty
    private String tplinkId;
    @NotEmpty
    private String serviceId;
    private String accountId;


    public String getTplinkId() {
        return this.tplinkId;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public void setTplinkId(final String tplinkId) {
        this.tplinkId = tplinkId;
    }

    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }
}
