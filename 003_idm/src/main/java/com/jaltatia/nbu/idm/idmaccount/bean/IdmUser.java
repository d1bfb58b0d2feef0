package com.jaltatia.nbu.idm.idmaccount.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/**
 * Service-level view of an IdmUserPO, mapped to and from it by the ModelMapper, with name, TPLink
 * ID, email and account ID in plain text.
 */
@Getter
@Setter
public class IdmUser {
    private String id;
    private String serviceId;
    private String name;
    // Held so that a bean mapped back to IdmUserPO (resetPassword) keeps the lookup hashes; left
    // out of JSON.
    @JsonIgnore
    private Character[] nameHash;
    private String password;
    private String accountId;
    /**
     * tplinkIdHash below is held for the same reason as nameHash, so the lookup hash survives
     * mapping back.
     */
    private String tplinkId;
    @JsonIgnore
    private Character[] tplinkIdHash;
    private String email;
    private boolean active;
}
