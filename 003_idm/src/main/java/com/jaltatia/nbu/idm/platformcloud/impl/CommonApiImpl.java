/*
 * Calls two internal v2 platform-cloud actions, account lookup and email sending. Each call hands
 * PlatformCloudV2ApiUtil.tryRequest the default server URL from the properties, a shared path
 * prefix, an action name, the request bean and the expected response class. Failures reach callers
 * as CombinedPlatformCloudException.
 */
package com.jaltatia.nbu.idm.platformcloud.impl;

import com.jaltatia.nbu.common.cloudv2.PlatformCloudV2Api;
import com.jaltatia.nbu.idm.exception.CombinedPlatformCloudException;
import com.jaltatia.nbu.idm.platformcloud.CommonApi;
import com.jaltatia.nbu.idm.platformcloud.PlatformCloudV2ApiUtil;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoReq;
import com.jaltatia.nbu.idm.platformcloud.bean.GetAccountInfoResp;
import com.jaltatia.nbu.idm.platformcloud.bean.SendEmailReq;
import com.jaltatia.nbu.idm.platformcloud.config.PlatformCloudProps;

import org.springframework.stereotype.Service;

@Service
public class CommonApiImpl implements CommonApi {
    /**
     * Both actions share this prefix and differ only in the action name passed beside it.
     */
    private static final String COMMON_V2_INTERNAL = "/api/v2/internal/";
    private static final String GET_ACCOUNT_INFO = "getAccountInfo";
    private static final String SEND_EMAIL = "sendEmail";

    private PlatformCloudV2Api v2Api;
    private PlatformCloudProps props;

    public CommonApiImpl(PlatformCloudV2Api v2Api, PlatformCloudProps props) {

        this.v2Api = v2Api;
        this.props = props;
    }

    @Override
    public GetAccountInfoResp getAccountInfo(GetAccountInfoReq req) throws CombinedPlatformCloudException {
        return PlatformCloudV2ApiUtil.tryRequest(v2Api, props.getDefaultAliServerUrl(), COMMON_V2_INTERNAL,
                GET_ACCOUNT_INFO, req, GetAccountInfoResp.class);
    }

    @Override
    public void sendEmail(SendEmailReq req) throws CombinedPlatformCloudException {
        // Object.class is passed because the reply is never read, so only a thrown exception
        // signals failure.
        PlatformCloudV2ApiUtil.tryRequest(v2Api, props.getDefaultAliServerUrl(), COMMON_V2_INTERNAL,
                SEND_EMAIL, req, Object.class);
    }
}
