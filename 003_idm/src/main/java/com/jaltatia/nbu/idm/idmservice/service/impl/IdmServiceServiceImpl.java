/*
 * Persists service records through IdmServiceDao and converts between the IdmService bean and
 * IdmServicePO with one shared ModelMapper. Each PO also stores a SHA-1 hash of the name. All name
 * lookups and duplicate checks query by that hash rather than by the name. The checking lookups
 * throw IdmException IDM_SERVICE_NOT_FOUND when nothing matches. Deletion hands the actual removal
 * to IdmRelationService.
 */
package com.jaltatia.nbu.idm.idmservice.service.impl;

import com.jaltatia.nbu.idm.common.util.Utils;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.dao.IdmServiceDao;
import com.jaltatia.nbu.idm.idmservice.dao.po.IdmServicePO;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;
import com.jaltatia.nbu.idm.relation.service.IdmRelationService;

import java.util.Optional;

import org.bson.types.ObjectId;
import org.modelmapper.ModelMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class IdmServiceServiceImpl implements IdmServiceService {
    private static final Logger log = LoggerFactory.getLogger(IdmServiceServiceImpl.class);

    @Autowired
    private IdmServiceDao idmServiceDao;
    @Autowired
    private IdmRelationService idmRelationService;

    /**
     * Shared by every conversion in this class in both directions, bean to PO and PO to bean.
     */
    private ModelMapper modelMapper = Utils.getModelMapper();

    @Override
    public IdmService create(CreateServiceRequestDTO dto) {
        // Copied by hand because the DTO names differ from the bean's: serviceId maps to id and
        // serviceName maps to name.
        IdmService idmService = new IdmService();
        idmService.setId(dto.getServiceId());
        idmService.setName(dto.getServiceName());
        idmService.setLoginNumLimit(dto.getLoginNumLimit());
        idmService.setLoginTtlMs(dto.getLoginTtlMs());
        idmService.setRefreshIntervalMs(dto.getRefreshIntervalMs());
        idmService.setAccountLockedTimeMs(dto.getAccountLockedTimeMs());
        idmService.setAccountRetryTimeWindowsSecs(dto.getAccountRetryTimeWindowsSecs());
        idmService.setAccountWarnTimes(dto.getAccountWarnTimes());
        idmService.setAccountMaxRetryTimes(dto.getAccountMaxRetryTimes());

        // isEmpty is true for both null and "". The duplicate-id lookup runs only for
        // caller-supplied ids.
        if (StringUtils.isEmpty(idmService.getId())) {
            idmService.setId(new ObjectId().toString());
        } else {
            if (idmServiceDao.findById(idmService.getId()).isPresent()) {
                throw new IdmException(IdmResultCode.IDM_SERVICE_ALREADY_EXISTED);
            }
        }

        // Only these three fields get defaults; the account retry and lock fields are saved as
        // null when absent.
        if (idmService.getLoginTtlMs() == null) {
            idmService.setLoginTtlMs(GlobalConstant.DEFAULT_LOGIN_TTL_MS);
        }
        if (idmService.getRefreshIntervalMs() == null) {
            idmService.setRefreshIntervalMs(GlobalConstant.DEFAULT_REFRESH_INTERVAL_MS);
        }
        if (idmService.getLoginNumLimit() == null) {
            idmService.setLoginNumLimit(GlobalConstant.DEFAULT_CONCURRENT_LOGIN);
        }
        String serviceName = idmService.getName();
        // The same hash is used for the duplicate check below and is stored on the PO, so later
        // name lookups can find this record.
        Character[] nameHash = Utils.sha1(serviceName);
        IdmServicePO existed = idmServiceDao.findFirstByNameHash(nameHash);
        if (existed != null) {
            log.warn("Service already existed for {}.", serviceName);
            throw new IdmException(IdmResultCode.IDM_SERVICE_ALREADY_EXISTED);
        }
        IdmServicePO idmServicePO = modelMapper.map(idmService, IdmServicePO.class);
        idmServicePO.setNameHash(nameHash);
        // Runs after defaulting, so both values are non-null when unboxed. For example, a TTL of
        // 30000 with a refresh interval of 60000 throws. Because this check comes after the name
        // lookup, a duplicate name is reported before a TTL error.
        if (idmService.getLoginTtlMs() < idmService.getRefreshIntervalMs()) {
            log.warn("LoginTtlMs must be greater than or equal to refreshIntervalMs.");
            throw new IdmException(IdmResultCode.IDM_SERVICE_TTL_SHORTER_THAN_REFRESH_INTERVAL);
        }
        // Maps the PO that save returns, so the caller gets the stored state.
        return modelMapper.map(idmServiceDao.save(idmServicePO), IdmService.class);
    }

    @Override
    public IdmService checkAndRetrieve(String serviceId, String serviceName) {
        // The name is consulted only when the id is null or "". If both are empty, it throws an
        // IllegalArgumentException with no message.
        if (!StringUtils.isEmpty(serviceId)) {
            return checkAndRetrieveById(serviceId);
        } else if (!StringUtils.isEmpty(serviceName)) {
            return checkAndRetrieveByServiceName(serviceName);
        } else {
            throw new IllegalArgumentException();
        }
    }

    @Override
    public IdmService retrieveById(String serviceId) {
        Optional<IdmServicePO> existed = idmServiceDao.findById(serviceId);
        // Returns null for a missing id instead of throwing.
        return existed.map(idmServicePO -> modelMapper.map(idmServicePO, IdmService.class)).orElse(null);
    }

    @Override
    public IdmService checkAndRetrieveById(String serviceId) {
        return modelMapper.map(checkAndRetrievePOById(serviceId), IdmService.class);
    }

    /**
     * Returns the PO itself so that update can modify and save the stored entity without a round
     * trip through the bean.
     */
    private IdmServicePO checkAndRetrievePOById(String serviceId) {
        Optional<IdmServicePO> existed = idmServiceDao.findById(serviceId);
        if (!existed.isPresent()) {
            log.warn("Service not found for {}.", serviceId);
            throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_FOUND);
        }
        return existed.get();
    }

    @Override
    public IdmService checkAndRetrieveByServiceName(String serviceName) {
        return modelMapper.map(checkAndRetrievePOByServiceName(serviceName), IdmService.class);
    }

    private IdmServicePO checkAndRetrievePOByServiceName(String serviceName) {
        // The name is hashed the same way create and update store it, so only a record whose
        // stored hash equals this one is found.
        IdmServicePO existed = idmServiceDao.findFirstByNameHash(Utils.sha1(serviceName));
        if (existed == null) {
            log.warn("Service not found for {}.", serviceName);
            throw new IdmException(IdmResultCode.IDM_SERVICE_NOT_FOUND);
        }
        return existed;
    }

    @Override
    public IdmService update(String serviceId, UpdateServiceRequestDTO dto) {
        // Throws not found before any field is touched.
        IdmServicePO existed = checkAndRetrievePOById(serviceId);
        if (!StringUtils.isEmpty(dto.getServiceName())) {
            String serviceName = dto.getServiceName();
            Character[] serviceNameHash = Utils.sha1(serviceName);
            // The lookup covers every record, including this one, so resubmitting the current name
            // also throws.
            if (idmServiceDao.findFirstByNameHash(serviceNameHash) != null) {
                log.warn("Service already existed for {}.", serviceName);
                throw new IdmException(IdmResultCode.IDM_SERVICE_NAME_DUPLICATED);
            }
            existed.setName(serviceName);
            existed.setNameHash(serviceNameHash);
        }
        // From here on each null field keeps its stored value and each non-null one overwrites it.
        if (dto.getLoginNumLimit() != null) {
            existed.setLoginNumLimit(dto.getLoginNumLimit());
        }
        if (dto.getLoginTtlMs() != null) {
            existed.setLoginTtlMs(dto.getLoginTtlMs());
        }
        if (dto.getRefreshIntervalMs() != null) {
            existed.setRefreshIntervalMs(dto.getRefreshIntervalMs());
        }
        if (dto.getAccountRetryTimeWindowsSecs() != null) {
            existed.setAccountRetryTimeWindowsSecs(dto.getAccountRetryTimeWindowsSecs());
        }
        if (dto.getAccountMaxRetryTimes() != null) {
            existed.setAccountMaxRetryTimes(dto.getAccountMaxRetryTimes());
        }
        if (dto.getAccountWarnTimes() != null) {
            existed.setAccountWarnTimes(dto.getAccountWarnTimes());
        }
        if (dto.getAccountLockedTimeMs() != null) {
            existed.setAccountLockedTimeMs(dto.getAccountLockedTimeMs());
        }
        // Saves the modified PO and returns its mapped result.
        return modelMapper.map(idmServiceDao.save(existed), IdmService.class);
    }

    /**
     * Runs the existence check and the relation cleanup in one Spring transaction.
     */
    @Transactional
    @Override
    public void deleteById(String serviceId) {
        // Called only for its not-found exception. The relation service deletes the service record
        // together with its users, roles, permissions, apis and relations.
        checkAndRetrieveById(serviceId);
        idmRelationService.deleteAllByService(serviceId);
    }

    @Override
    public Page<IdmService> list(PageRequest pageRequest) {
        // Page.map keeps the total count and the page position and converts only the content.
        Page<IdmServicePO> idmServicePOPage = idmServiceDao.findAll(pageRequest);
        return idmServicePOPage.map(idmServicePO -> modelMapper.map(idmServicePO, IdmService.class));
    }
}
