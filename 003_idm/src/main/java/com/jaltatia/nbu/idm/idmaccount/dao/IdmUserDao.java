package com.jaltatia.nbu.idm.idmaccount.dao;

import com.jaltatia.nbu.idm.idmaccount.dao.po.IdmUserPO;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * <p>
 * Role:
 * This is a DAO (Data Access Object) repository for IdmUserPO objects.
 * It handles all database operations related to IDM users.
 * <p>
 * Spring Data MongoDB automatically creates a class that implements this interface.
 * <p>
 * Key Points:
 * 1. Handles all basic database operations (create, read, update, delete) through MongoRepository inheritance
 * 2. Uses method naming convention to automatically generate database queries
 * 3. Name and TPLink ID lookups go through their hash fields
 * <pre/>
 */
@Repository
public interface IdmUserDao extends MongoRepository<IdmUserPO, String> {

    /**
     * Name lookups must pass the hash array, not the stored name, because the name field is held
     * AES-encrypted. Backed by the idx_name compound index on nameHash and serviceId.
     */
    IdmUserPO findFirstByNameHashAndServiceId(Character[] nameHash, String serviceId);


    /**
     * Same pattern as the name lookup, using tplinkIdHash and the idx_tplink_id index. Returns
     * only the first match if duplicates exist.
     */
    IdmUserPO findFirstByTplinkIdHashAndServiceId(Character[] tplinkIdHash, String serviceId);


    void deleteAllByServiceId(String serviceId);

    Page<IdmUserPO> findAllByServiceId(String serviceId, PageRequest pageRequest);

    List<IdmUserPO> findAllByServiceId(String serviceId);

    /**
     * Derived "Like" queries run against the stored field, which the setters encrypt, so a
     * plaintext pattern may not match encrypted values.
     */
    List<IdmUserPO> findAllByServiceIdAndNameLike(String serviceId, String name);

    List<IdmUserPO> findAllByServiceIdAndEmailLike(String serviceId, String email);


    /**
     * Exact match on the stored email value, which is the encrypted form when encryption
     * succeeded.
     */
    List<IdmUserPO> findAllByServiceIdAndEmail(String serviceId, String email);

    List<IdmUserPO> findAllByServiceIdAndTplinkIdLike(String serviceId, String tplinkId);

    IdmUserPO findFirstByServiceIdAndAccountId(String serviceId, String accountId);
}
