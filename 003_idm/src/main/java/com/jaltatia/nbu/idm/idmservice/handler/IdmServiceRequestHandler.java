/*
 * Exposes service-record create, read, update, delete and paged listing. Each method makes one
 * IdmServiceService call and wraps the result as the data of an IdmResponse, or of an
 * IdmPageListingResponse for listing. Service errors such as IdmException are not caught here and
 * propagate to the caller.
 */
package com.jaltatia.nbu.idm.idmservice.handler;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.service.IdmServiceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Component;

@Component
@IdmAuth(requiredSuperAdmin = true)
public class IdmServiceRequestHandler {
    private static final Logger log = LoggerFactory.getLogger(IdmServiceRequestHandler.class);

    @Autowired
    private IdmServiceService idmServiceService;

    /**
     * Id generation, defaults and duplicate checks all happen in the service; this method only
     * wraps the saved record.
     */
    public IdmResponse<IdmService> create(CreateServiceRequestDTO dto) {
        IdmService saved = idmServiceService.create(dto);
        return IdmResponse.<IdmService>builder()
                .data(saved)
                .build();
    }

    public IdmResponse<IdmService> retrieveById(String serviceId) {
        // Uses the checking lookup, so an unknown id throws not found instead of returning a
        // response with null data.
        IdmService idmService = idmServiceService.checkAndRetrieveById(serviceId);
        return IdmResponse.<IdmService>builder()
                .data(idmService)
                .build();
    }

    public IdmResponse<IdmService> update(String serviceId, UpdateServiceRequestDTO dto) {
        // Only non-null DTO fields change; the response holds the record as saved.
        IdmService updated = idmServiceService.update(serviceId, dto);
        return IdmResponse.<IdmService>builder()
                .data(updated)
                .build();
    }

    public IdmResponse deleteById(String serviceId) {
        idmServiceService.deleteById(serviceId);
        // Success carries no data; a missing service surfaces as the service's not-found exception
        // instead.
        return IdmResponse.builder()
                .build();
    }

    public IdmPageListingResponse<IdmService> list(PageDTO pageDTO, Sort sort) {
        // PageRequest page indexes start at 0, so page 0 with pageSize 20 gives the first 20
        // records. A negative page or a size below 1 makes PageRequest.of throw
        // IllegalArgumentException.
        Page<IdmService> page = idmServiceService.list(PageRequest.of(pageDTO.getPage(), pageDTO.getPageSize(), sort));
        return new IdmPageListingResponse<>(page);
    }
}
