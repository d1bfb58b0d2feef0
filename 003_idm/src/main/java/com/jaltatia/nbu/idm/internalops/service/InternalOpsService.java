package com.jaltatia.nbu.idm.internalops.service;

import com.jaltatia.nbu.idm.idmservice.bean.IdmServiceDetail;
import com.jaltatia.nbu.idm.internalops.dto.InitDPMSLocalRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitIDMRequestDTO;
import com.jaltatia.nbu.idm.internalops.dto.InitServiceRolesRequestDTO;

/**
 * Internal operations service.
 */
public interface InternalOpsService {

    /**
     * Init idm.
     *
     * @param initIdmRequest init idm request dto
     * @return idm service detail
     */
    IdmServiceDetail initIDM(InitIDMRequestDTO initIdmRequest);

    /**
     * Init dpms local.
     *
     * @param initDPMSLocalRequest the init dpms local request
     * @return the idm service detail
     */
    IdmServiceDetail initDPMSLocal(InitDPMSLocalRequestDTO initDPMSLocalRequest);

    /**
     * Init service roles.
     * <p>
     * Init roles of service with permissions and corresponding apis of all service roles.
     *
     * @param  initServiceRolesRequest init service roles request dto
     */
    void initServiceRoles(InitServiceRolesRequestDTO initServiceRolesRequest);
}
