package com.jaltatia.nbu.idm.relation.dao;

import com.jaltatia.nbu.idm.relation.dao.po.IdmPermissionApiPO;

import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * Links permissions to APIs in idm_permission_api; query methods are derived by Spring Data from
 * their names.
 */
@Repository
public interface IdmPermissionApiDao extends MongoRepository<IdmPermissionApiPO, String> {

    /**
     * delete the given api of given permission
     *
     * @param permissionId permission key, not null nor empty
     * @param apiId        api key, not null nor empty
     */
    void deleteByPermissionIdAndApiId(String permissionId, String apiId);

    /**
     * delete by permission key
     *
     * @param permissionId permission key, not null nor empty
     */
    void deleteAllByPermissionId(String permissionId);

    /**
     * delete by api key
     *
     * @param apiId api key, not null nor empty
     */
    void deleteAllByApiId(String apiId);

    /**
     * delete all by service key
     *
     * @param serviceId service key, not null nor empty
     */
    void deleteAllByServiceId(String serviceId);

    /**
     * get all apis of a specified permission
     *
     * @param permissionId permission key, not null nor empty
     * @return api list, not null
     */
    List<IdmPermissionApiPO> getAllByPermissionId(String permissionId);

}
