package com.jaltatia.nbu.idm.idmservice.client;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;

import org.springframework.data.domain.Sort;

/**
 * service crud.
 */
public interface IdmServiceClient {

    /**
     * create new service.
     *
     * @param adminToken sa token
     * @param request  create service request dto
     * @return response with the created service
     */
    IdmResponse<IdmService> create(String adminToken,
                                   CreateServiceRequestDTO request);

    /**
     * get service by id.
     *
     * @param adminToken sa token
     * @param serviceId serviceId
     * @return response with the service
     */
    IdmResponse<IdmService> retrieveById(String adminToken,
                                         String serviceId);

    /**
     * update service by id.
     *
     * @param adminToken sa token
     * @param serviceId serviceId
     * @param request request dto
     * @return response with the updated service
     */
    IdmResponse<IdmService> update(String adminToken,
                                   String serviceId,
                                   UpdateServiceRequestDTO request);

    /**
     * delete service by id.
     *
     * @param adminToken sa token
     * @param serviceId serviceId
     * @return response vo
     */
    IdmResponse deleteById(String adminToken, String serviceId);

    /**
     * paging list services.
     *
     * @param adminToken sa token
     * @param pageDTO        page request dto
     * @param sort           sort order
     * @return page response vo
     */
    IdmPageListingResponse<IdmService> pageList(String adminToken,
                                                PageDTO pageDTO, Sort sort);
}
