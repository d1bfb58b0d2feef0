package com.jaltatia.nbu.idm.relation.dao.po;

import lombok.Getter;
import lombok.Setter;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One row per user-resource link; the id is "userId-serviceId-resourceId-tag", set on save.
 */
@Document(collection = "idm_user_resource")
@Setter
@Getter
public class IdmUserResourcePO {
    @Id
    private String id;
    /**
     * Indexed for lookups of a user's links; the other parts of the id are not indexed on their
     * own.
     */
    @Indexed
    private String userId;
    private String serviceId;
    private String resourceId;
    private String tag;
}
