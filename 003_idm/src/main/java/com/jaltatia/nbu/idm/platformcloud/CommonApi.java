package com.jaltatia.nbu.idm.platformcloud;

import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoReq;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoResp;
import com.jaltatia.nbu.idm.platformcloud.bean.SendEmailReq;

/**
 * Platform cloud common operation api, includes get account info, send email, etc.
 */
public interface CommonApi {

    /**
     * Get account info.
     *
     * @param getAccountInfoReq get account info request dto
     * @return get account info response
     * @throws CombinedPlatformCloudException exception
     */
    GetAccountInfoResp getAccountInfo(GetAccountInfoReq getAccountInfoReq) throws CombinedPlatformCloudException;

    /**
     * Send email.
     *
     * @param sendEmailReq send email request dto
     * @throws CombinedPlatformCloudException exception
     */
    void sendEmail(SendEmailReq sendEmailReq) throws CombinedPlatformCloudException;
}
