package com.jaltatia.nbu.idm.idmpermission.dao.po;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * The entity of idm_permission document.
 */
@Document(collection = "idm_permission")
@CompoundIndexes({
    // The index is sparse, so documents without nameHash are left out of it; it is not unique, so
    // the index by itself does not stop duplicate names within a service.
    @CompoundIndex(name="idx_name", def = "{'nameHash': 1, 'serviceId': 1}", sparse = true)
})
public class IdmPermissionPO {

    @Id
    private String id;

    // Indexed on its own because listing and bulk delete filter by serviceId alone.
    @Indexed
    private String serviceId;

    private String name;

    // Stored as a boxed Character array and queried by equality in the DAO, so the exact element
    // sequence must match for a lookup by name to find the document.
    private Character[] nameHash;

    /**
     * Get id string.
     *
     * @return the string
     */
    public String getId() {
        return id;
    }

    /**
     * Gets service id.
     *
     * @return the service id
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Get name string.
     *
     * @return the string
     */
    public String getName() {
        return name;
    }

    /**
     * Get name hash character [ ].
     *
     * @return the character [ ]
     */
    public Character[] getNameHash() {
        return nameHash;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(final String id) {
        this.id = id;
    }

    /**
     * Sets service id.
     *
     * @param serviceId the service id
     */
    public void setServiceId(final String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets name hash.
     *
     * @param nameHash the name hash
     */
    public void setNameHash(final Character[] nameHash) {
        this.nameHash = nameHash;
    }
}
