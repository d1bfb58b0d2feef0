/*
 * Manages api registry records scoped to a service, storing each api string together with a hash
 * of it so that lookups and duplicate checks inside a service go through
 * findFirstByApiHashAndServiceId rather than the raw text. Records from IdmApiRegistryDao are
 * converted to and from IdmApiRegistry beans with one shared ModelMapper. Single-record reads
 * throw IDM_API_REGISTRY_NOT_FOUND when nothing matches and IDM_SERVICE_NOT_MATCHED when the
 * record belongs to another service. Create, update, batch reads and deleteById build on these
 * same checks, and deleteById passes the removal on to IdmRelationService.
 */
package com.jaltatia.nbu.idm.idmapiregistry.service.impl;

import com.jaltatia.nbu.idm.common.util.AssertUtil;
import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmapiregistry.ApiUtil;
import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;
import com.jaltatia.nbu.idm.idmapiregistry.dao.IdmApiRegistryDao;
import com.jaltatia.nbu.idm.idmapiregistry.dao.po.IdmApiRegistryPO;
import com.jaltatia.nbu.idm.idmapiregistry.service.IdmApiRegistryService;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class IdmApiRegistryServiceImpl implements IdmApiRegistryService {

    private static final Logger log = LoggerFactory.getLogger(IdmApiRegistryServiceImpl.class);

    @Autowired
    private IdmApiRegistryDao idmApiRegistryDao;

    @Autowired
    private IdmRelationService idmRelationService;

    /**
     * Shared mapper from Utils, used for every bean-to-PO and PO-to-bean conversion in this class.
     */
    private ModelMapper modelMapper = Utils.getModelMapper();

    @Override
    public IdmApiRegistry create(IdmApiRegistry idmApiRegistry) {
        String serviceId = idmApiRegistry.getServiceId();
        // Both serviceId and api must be non-empty before anything is mapped, looked up or saved.
        AssertUtil.nonEmpty(serviceId);
        String api = idmApiRegistry.getApi();
        AssertUtil.nonEmpty(api);
        IdmApiRegistryPO idmApiRegistryPO = modelMapper.map(idmApiRegistry, IdmApiRegistryPO.class);
        String apiId = idmApiRegistry.getId();

        // A caller-supplied id is kept only if findById finds no record with it, checked across
        // all services; an empty id is replaced by a freshly generated ObjectId string.
        if (StringUtils.isEmpty(apiId)) {
            idmApiRegistryPO.setId(new ObjectId().toString());
        } else {
            if (idmApiRegistryDao.findById(apiId).isPresent()) {
                throw new IdmException(IdmResultCode.IDM_API_REGISTRY_ALREADY_EXIST);
            }
        }

        // check api format and duplicated api in current service.
        if (ApiUtil.split(api) != null) {
            // The hash, not the api text, is the duplicate key within the service, and it must be
            // set on the PO before saving so later hash lookups can find this record.
            Character[] apiHash = Utils.sha1(api);
            if (idmApiRegistryDao.findFirstByApiHashAndServiceId(apiHash, serviceId) != null) {
                throw new IdmException(IdmResultCode.IDM_API_REGISTRY_ALREADY_EXIST);
            }
            idmApiRegistryPO.setApiHash(apiHash);
            // The returned bean is mapped from what save returns, so it reflects the stored record
            // including the generated id.
            return modelMapper.map(idmApiRegistryDao.save(idmApiRegistryPO), IdmApiRegistry.class);
        }else {
            // A null result from ApiUtil.split marks the api as malformed, and nothing is saved.
            throw new IdmException(IdmResultCode.IDM_API_WRONG_FORMAT);
        }
    }

    @Override
    public IdmApiRegistry checkAndRetrieveById(String apiId, String serviceId) {
        IdmApiRegistryPO idmApiRegistryPO = checkAndRetrievePOById(apiId, serviceId);
        return modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class);
    }

    private IdmApiRegistryPO checkAndRetrievePOById(String apiId, String serviceId) {
        // Existence is checked before ownership, so an id stored under another service yields
        // IDM_SERVICE_NOT_MATCHED, while an unknown id yields IDM_API_REGISTRY_NOT_FOUND.
        IdmApiRegistryPO idmApiRegistryPO = idmApiRegistryDao.findById(apiId).orElse(null);
        if (idmApiRegistryPO == null) {
            throw new IdmException(IdmResultCode.IDM_API_REGISTRY_NOT_FOUND);
        }
        if (!idmApiRegistryPO.getServiceId().equals(serviceId)) {
            throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
        }
        return idmApiRegistryPO;
    }

    @Override
    public IdmApiRegistry checkAndRetrieveByApi(String api, String serviceId) {
        // The api is hashed the same way create stored it, so only an exact match of the api text
        // within serviceId is found.
        Character[] apiHash = Utils.sha1(api);
        IdmApiRegistryPO idmApiRegistryPO = idmApiRegistryDao.findFirstByApiHashAndServiceId(apiHash, serviceId);
        if (idmApiRegistryPO == null) {
            throw new IdmException(IdmResultCode.IDM_API_REGISTRY_NOT_FOUND);
        }
        if (!idmApiRegistryPO.getServiceId().equals(serviceId)) {
            throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
        }
        return modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class);
    }

    @Override
    public IdmApiRegistry checkAndRetrieve(String apiId, String api, String serviceId) {
        IdmApiRegistry idmApiRegistry;
        // An id takes priority: apiId "a1" with any api looks up by id only; api is used only when
        // apiId is empty, and both empty throws IllegalArgumentException.
        if (!StringUtils.isEmpty(apiId)) {
            idmApiRegistry = this.checkAndRetrieveById(apiId, serviceId);
        } else if (!StringUtils.isEmpty(api)){
            idmApiRegistry = this.checkAndRetrieveByApi(api, serviceId);
        } else {
            throw new IllegalArgumentException("Either apiId or permissionName is required.");
        }
        return idmApiRegistry;
    }

    @Override
    public List<IdmApiRegistry> batchRetrieve(List<String> apiIds, List<String> apis, String serviceId) {
        // When both lists are supplied, only apiIds is used; each record must belong to serviceId.
        if (!CollectionUtils.isEmpty(apiIds)) {
            // Duplicates are removed first so that repeated ids do not fail the size check below.
            apiIds = apiIds.stream().distinct().collect(Collectors.toList());
            // Example: ids ["a","b","a"] become ["a","b"]; if only "a" is stored, one record comes
            // back and the size check below throws.
            Iterable<IdmApiRegistryPO> idmApiRegistryPOS = idmApiRegistryDao.findAllById(apiIds);
            List<IdmApiRegistry> list = new ArrayList<>();
            // The first record owned by another service aborts the whole batch with
            // IDM_SERVICE_NOT_MATCHED before the size check runs.
            idmApiRegistryPOS.forEach(idmApiRegistryPO -> {
                if (!idmApiRegistryPO.getServiceId().equals(serviceId)) {
                    throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_MATCHED);
                }
                list.add(modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class));
            });
            // findAllById skips missing ids, so a shorter result means at least one id was not
            // found.
            if (list.size() != apiIds.size()) {
                log.warn("There are some idm api registry not found.");
                throw new IdmException(IdmResultCode.IDM_API_REGISTRY_NOT_FOUND);
            }
            return list;
        }

        if (!CollectionUtils.isEmpty(apis)) {
            // Duplicate apis are dropped like ids; each api then goes through
            // checkAndRetrieveByApi, which throws on the first api not found in the service, so
            // the batch succeeds only as a whole.
            apis = apis.stream().distinct().collect(Collectors.toList());
            List<IdmApiRegistry> list = new ArrayList<>();
            for (String api : apis) {
                IdmApiRegistry idmApiRegistry = this.checkAndRetrieveByApi(api, serviceId);
                if (idmApiRegistry == null) {
                    log.warn("Api registry {} not found in service {}.", api, serviceId);
                    throw new IdmException(IdmResultCode.IDM_API_REGISTRY_NOT_FOUND);
                }
                list.add(idmApiRegistry);
            }
            if (list.size() != apis.size()) {
                log.warn("There are some idm api registry not found.");
                throw new IdmException(IdmResultCode.IDM_API_REGISTRY_NOT_FOUND);
            }
            return list;
        }
        // Reached only when both lists are null or empty.
        throw new IllegalArgumentException("Either apiIds or apis is required.");
    }

    @Override
    public IdmApiRegistry update(String apiId, String api, String serviceId) {
        // The record must exist and belong to serviceId before the new api is validated.
        IdmApiRegistryPO idmApiRegistryPO = checkAndRetrievePOById(apiId, serviceId);
        // check api format, as create does
        if (ApiUtil.split(api) == null) {
            throw new IdmException(IdmResultCode.IDM_API_WRONG_FORMAT);
        }
        // api existence check
        Character[] apiHash = Utils.sha1(api);
        // Any record in this service whose hash matches the new api blocks the update with
        // IDM_API_REGISTRY_ALREADY_EXIST, as in create.
        if (idmApiRegistryDao.findFirstByApiHashAndServiceId(apiHash, serviceId) != null) {
            throw new IdmException(IdmResultCode.IDM_API_REGISTRY_ALREADY_EXIST);
        }
        idmApiRegistryPO.setApi(api);
        // Api text and hash are replaced together so hash lookups keep matching the stored api.
        idmApiRegistryPO.setApiHash(apiHash);
        idmApiRegistryDao.save(idmApiRegistryPO);
        // The bean is mapped from the local PO after saving, not from the object save returns.
        return modelMapper.map(idmApiRegistryPO, IdmApiRegistry.class);
    }

    @Override
    public void deleteById(String apiId, String serviceId) {
        // Validates existence and ownership, then deletes the registry together with the relations
        // that reference it.
        checkAndRetrieveById(apiId, serviceId);
        // Only the api id is passed on; serviceId is used solely by the ownership check above.
        idmRelationService.deleteAllByApiRegistry(apiId);
    }

    @Override
    public List<IdmApiRegistry> list(String serviceId) {
        return convert(idmApiRegistryDao.findAllByServiceId(serviceId));
    }

    private List<IdmApiRegistry> convert(List<IdmApiRegistryPO> list) {
        // Maps each PO to a bean in the DAO's order; a null list from the DAO becomes an empty
        // immutable list.
        if (list == null) return Collections.emptyList();
        return list.stream().map(item -> modelMapper.map(item, IdmApiRegistry.class))
            .collect(Collectors.toList());
    }

}
