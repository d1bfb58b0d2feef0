/*
 * Exposes service CRUD and paged listing as REST endpoints under /v1/idm-services. Each method
 * passes its bound input straight to the request handler and returns the handler's response as the
 * body. Unlike the local client, it sets no user context and catches no exceptions itself.
 */
package com.jaltatia.nbu.idm.idmservice.controller;

import com.jaltatia.nbu.idm.common.IdmPageListingResponse;
import com.jaltatia.nbu.idm.common.IdmResponse;
import com.jaltatia.nbu.idm.common.PageDTO;
import com.jaltatia.nbu.idm.idmservice.bean.IdmService;
import com.jaltatia.nbu.idm.idmservice.dto.CreateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.dto.UpdateServiceRequestDTO;
import com.jaltatia.nbu.idm.idmservice.handler.IdmServiceRequestHandler;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * service api
 *
 */
@RestController
@RequestMapping("/v1/idm-services")
public class IdmServiceController {
    /**
     * Declared but not used by any method.
     */
    private static final Logger log = LoggerFactory.getLogger(IdmServiceController.class);

    @Autowired
    private IdmServiceRequestHandler handler;
    @PostMapping
    public IdmResponse<IdmService> create(@Valid @RequestBody CreateServiceRequestDTO requestDTO){
        return handler.create(requestDTO);
    }

    @GetMapping("/{serviceId}")
    public IdmResponse<IdmService> retrieveById(@PathVariable String serviceId){
        return handler.retrieveById(serviceId);
    }

    /**
     * Update uses POST on the id path rather than PUT, so the presence of serviceId in the URL is
     * what separates update from create.
     */
    @PostMapping("/{serviceId}")
    public IdmResponse<IdmService> update(
            @PathVariable String serviceId,
            @Valid @RequestBody UpdateServiceRequestDTO requestDTO){
        return handler.update(serviceId, requestDTO);
    }

    @DeleteMapping("/{serviceId}")
    public IdmResponse deleteById(@PathVariable String serviceId){
        return handler.deleteById(serviceId);
    }

    @GetMapping
    public IdmPageListingResponse<IdmService> list(@Valid PageDTO pageDTO,
                                                   @Valid Sort sort){
        return handler.list(pageDTO, sort);
    }
}
