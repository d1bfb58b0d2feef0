package com.jaltatia.nbu.idm.relation.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * One row per permission-API link; only permissionId is indexed, so lookups by apiId or serviceId
 * scan the collection.
 */
@Document(collection = "idm_permission_api")
public class IdmPermissionApiPO {
    /**
     * alter id
     */
    @Id
    private String id;

    /**
     * permission id
     */
    @Indexed
    private String permissionId;

    /**
     * api id
     */
    private String apiId;

    /**
     * service id
     */
    private String serviceId;

    /**
     * get alter key
     *
     * @return alter key, not null nor empty
     */
    public String getId() {
        return id;
    }

    /**
     * get permission key
     *
     * @return permission key, not null nor empty
     */
    public String getPermissionId() {
        return permissionId;
    }

    /**
     * get api key
     *
     * @return api key, not null nor empty
     */
    public String getApiId() {
        return apiId;
    }

    /**
     * get service key
     *
     * @return service key, not null nor empty
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * set alter key
     *
     * @param id alter key, not null nor empty
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * set permission key
     *
     * @param permissionId permission key, not null nor empty
     */
    public void setPermissionId(final String permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * set api key
     *
     * @param apiId api key, not null nor empty
     */
    public void setApiId(final String apiId) {
        this.apiId = apiId;
    }

    /**
     * set service key
     *
     * @param serviceId service key, not null nor empty
     */
    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }
}
