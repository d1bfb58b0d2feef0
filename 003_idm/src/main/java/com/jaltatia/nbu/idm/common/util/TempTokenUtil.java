package com.jaltatia.nbu.idm.common.util;

import com.jaltatia.nbu.idm.common.config.CacheContextProps;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.smb.component.cache.api.CacheService;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Temporary tokens that allow one user one event (see TempTokenEventConstant), kept in the cache
 * with the user id as value.
 */
@Component
public class TempTokenUtil {

    private static final Logger log = LoggerFactory.getLogger(TempTokenUtil.class);

    @Autowired
    private CacheContextProps cacheProps;

    @Autowired
    private CacheService cacheService;

    public String genTempToken() {
        return Utils.gen32BitUUID();
    }

    /**
     * Keeps tempToken for event and userId during ttlMs milliseconds.
     */
    public void persistTempToken(String tempToken, String event, String userId, Long ttlMs) {
        // The event is part of the key, so a token for one event never validates for another.
        cacheService.set(cacheProps.getName(), this.getKey(tempToken, event), userId, ttlMs,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Throws IdmException(IDM_ACCOUNT_UNAUTHORIZED) unless tempToken is live for event and
     * belongs to userId.
     */
    public void validate(String tempToken, String event, String userId) {
        // String.concat throws on null, so a null token is refused before the key is built.
        Object owner = tempToken == null ? null
                : cacheService.get(cacheProps.getName(), this.getKey(tempToken, event), String.class);
        // The owner check stops one user's token from serving another user. A null userId never
        // matches.
        if (owner == null || !owner.equals(userId)) {
            log.warn("Invalid temp token for event {} and user {}.", event, userId);
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_UNAUTHORIZED);
        }
    }

    /**
     * validate leaves the token in place; this is the only way to remove it before its ttl ends.
     */
    public void delete(String tempToken, String event) {
        cacheService.deleteKey(cacheProps.getName(), this.getKey(tempToken, event));
    }

    private String getKey(String tempToken, String event) {
        return cacheProps.getKeyPrefix().concat(":temp_token:").concat(event).concat(":")
                .concat(tempToken);
    }
}
