package com.jaltatia.nbu.idm.idmapiregistry.service;

import com.jaltatia.nbu.idm.idmapiregistry.bean.IdmApiRegistry;

import java.util.List;

/**
 * Idm api registry service.
 */
public interface IdmApiRegistryService {
    /**
     * Creates an api registry.
     *
     * @param idmApiRegistry The api registry to be created
     * @return The created api registry
     */
    IdmApiRegistry create(IdmApiRegistry idmApiRegistry);

    /**
     * Checks and retieves an api registry by id.
     *
     * @param apiId the api id
     * @param serviceId The service id belongs to
     * @return the api registry
     */
    IdmApiRegistry checkAndRetrieveById(String apiId, String serviceId);

    /**
     * Checks and retrieves an api registry by api.
     *
     * @param api The api
     * @param serviceId The service id belongs to
     * @return thie api registry
     */
    IdmApiRegistry checkAndRetrieveByApi(String api, String serviceId);

    /**
     * Checks and retrieve api registry with api id or api.
     *
     * @param apiId The api id
     * @param api The api
     * @param serviceId The service id belongs to
     * @return The api registry with input arguments
     */
    IdmApiRegistry checkAndRetrieve(String apiId, String api, String serviceId);

    /**
     * Batch retrieve api registry.
     *
     * @param apiIds The api ids
     * @param apis The apis
     * @param serviceId The service id belongs to
     * @return The api registry list
     */
    List<IdmApiRegistry> batchRetrieve(List<String> apiIds, List<String> apis, String serviceId);

    /**
     * updates an api registry by api id.
     *
     * @param apiId The api id
     * @param api The api
     * @param serviceId The service id belongs to
     * @return The updated api registry
     */
    IdmApiRegistry update(String apiId, String api, String serviceId);

    /**
     * Deletes an api registry by api id.
     *
     * @param apiId The api id
     * @param serviceId The service id belongs to
     */
    void deleteById(String apiId, String serviceId);

    /**
     * Lists all api in a service.
     *
     * @return the api list
     */
    List<IdmApiRegistry> list(String serviceId);
}
