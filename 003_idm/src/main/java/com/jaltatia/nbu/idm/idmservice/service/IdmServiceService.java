/*
 * Defines service-record operations. The check-and-retrieve variants throw when no record matches,
 * while retrieveById returns null.
 */
package com.jaltatia.nbu.idm.idmservice.service;

import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;

public interface IdmServiceService {
    IdmService create(CreateServiceRequestDTO dto);

    /**
     * An id takes precedence over a name.
     */
    IdmService checkAndRetrieve(String serviceId, String serviceName);

    IdmService retrieveById(String serviceId);

    IdmService checkAndRetrieveById(String serviceId);

    IdmService checkAndRetrieveByServiceName(String serviceName);

    IdmService update(String serviceId, UpdateServiceRequestDTO dto);

    void deleteById(String serviceId);

    Page<IdmService> list(PageRequest pageRequest);
}
