package com.jaltatia.nbu.idm.common.credential;

import com.jaltatia.nbu.idm.common.config.CacheContextProps;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmAccountInfo;
import com.jaltatia.nbu.idm.idmaccount.dto.UpdateUserRequestDTO;
import com.jaltatia.smb.component.cache.api.CacheService;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Stores login credentials in cache, keyed by token and by userId plus token.
 */
@Component
public class CredentialStorage {
    private static final Logger log = LoggerFactory.getLogger(CredentialStorage.class);

    /**
     * Used when a caller passes a null timeout to persist or resetExpireTime.
     */
    private Long maxTimeoutMs = GlobalConstant.DEFAULT_LOGIN_TTL_MS;
    private Integer maxConcurrentLogin = GlobalConstant.DEFAULT_CONCURRENT_LOGIN;

    @Autowired
    private CacheContextProps cacheProps;

    @Autowired
    private CacheService cacheService;

    /**
     * Cache credential with "{token}" and "{userId, token}" keys for the specified expiration period.
     */
    public void persist(IdmAccountInfo accountInfo, Long timeoutMs, Integer concurrentLimit) {
        if (timeoutMs == null) {
            timeoutMs = maxTimeoutMs;
        }

        // concurrent login limit is not enforced yet
        if (concurrentLimit == null) {
            concurrentLimit = maxConcurrentLogin;
        }
        // Logged on every persist whatever the limit is, since no limit is applied.
        log.warn("Concurrent login limit is {}, but the limiter is not available now.", concurrentLimit);

        String token = accountInfo.getToken();

        //Set token as key, accountInfo object as value
        cacheService.set(
                cacheProps.getName(),
                this.getTokenKey(token),
                accountInfo,
                timeoutMs,
                TimeUnit.MILLISECONDS
        );

        //Set userId + token as key, token as value
        cacheService.set(
                cacheProps.getName(),
                this.getUserKey(accountInfo.getUserId(), token),
                token,
                timeoutMs,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * Find cached credential by token.
     */
    public IdmAccountInfo find(String token) {
        return (IdmAccountInfo) cacheService.get(
                cacheProps.getName(),
                this.getTokenKey(token),
                IdmAccountInfo.class
        );
    }

    /**
     * Delete the cached credential of the token, both its token key and its user key.
     */
    public void clear(String token) {
        IdmAccountInfo accountInfo = (IdmAccountInfo) cacheService.get(
                cacheProps.getName(),
                this.getTokenKey(token),
                IdmAccountInfo.class
        );

        // Unknown or already expired tokens return early, so the user key is not removed either;
        // it expires with its own TTL.
        if (accountInfo == null) {
            log.warn("failed to delete idm credential caused not existed.");
            return;
        }

        //delete credential
        if (!cacheService.deleteKey(
                cacheProps.getName(), this.getTokenKey(token)
        )) {
            log.warn("failed to delete idm credential for {} with token key.", accountInfo.getUserId());
        }
        //delete this credential key from userId-key-list
        if (!cacheService.deleteKey(
                cacheProps.getName(), this.getUserKey(accountInfo.getUserId(), token)
        )) {
            log.warn("failed to delete idm credential for {} with user key.", accountInfo.getUserId());
        }
    }

    /**
     * update credential info.
     */
    public void updateConcurrent(String userId, UpdateUserRequestDTO dto) {
        //find all userId related token keys
        List<String> userKeys = cacheService.getKeysByPattern(
                cacheProps.getName(), this.getUserKeyPattern(userId)).collect(Collectors.toList());

        // Users with no live logins are a normal case and only logged.
        if (userKeys.size() == 0) {
            log.warn("There is no cached credential for {}.", userId);
            return;
        }

        userKeys.forEach(userKey -> {
            // A user key may outlive its token key, so the token lookup can come back null and
            // that entry is skipped.
            String token = (String) cacheService.get(cacheProps.getName(), userKey, String.class);
            if (token == null) {
                return;
            }

            IdmAccountInfo accountInfo = (IdmAccountInfo) cacheService.get(
                    cacheProps.getName(), this.getTokenKey(token), IdmAccountInfo.class);

            if (accountInfo != null && dto.getEmail() != null) {
                accountInfo.setEmail(dto.getEmail());
            }
            if (accountInfo != null) {
                // Rewrites with the full ttl, so every matching session is extended as well as
                // updated.
                cacheService.set(cacheProps.getName(), this.getTokenKey(token), accountInfo,
                        accountInfo.getTtlMs(), TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * clear concurrent login credential for userId.
     * Note:{userId}:{token} saved contextual login credential within {token}:{accountInfo}
     */
    public void clearConcurrent(String userId) {
        //find all userId related token key to delete
        List<String> userKeys = cacheService.getKeysByPattern(
                cacheProps.getName(), this.getUserKeyPattern(userId)
        ).collect(Collectors.toList());

        if (userKeys.size() == 0) {
            log.warn("There is no cached credential for {}.", userId);
            return;
        }

        //clear all by userKeys
        userKeys.forEach(userKey -> {
            String token = (String) cacheService.get(
                    cacheProps.getName(), userKey, String.class
            );
            // Each token is cleared through clear(), which removes both its token key and its user
            // key; a user key that has expired meanwhile is skipped.
            if (token != null) {
                this.clear(token);
            }
        });
    }

    /**
     * lock account of the user for the given ttl.
     */
    public void lock(String userName, String serviceId, Long ttlMs) {
        String key = this.getAccountLockedKey(userName, serviceId);

        // Stores the lock time; only the key's existence matters to isLocked, and it disappears
        // after ttlMs.
        cacheService.set(
                cacheProps.getName(),
                key,
                new Date().getTime(),
                ttlMs,
                TimeUnit.MILLISECONDS
        );
    }

    /**
     * check whether account locked for the user.
     */
    public boolean isLocked(String userName, String serviceId) {
        String key = this.getAccountLockedKey(userName, serviceId);

        return cacheService.get(
                cacheProps.getName(), key, Long.class
        ) != null;
    }

    /**
     * Reset ttl of user credential.
     *
     * @param token  user credential token
     * @param timeoutMs new ttl time
     */
    public void resetExpireTime(String token, Long timeoutMs) {
        this.expire(token, timeoutMs, TimeUnit.MILLISECONDS);
    }

    private String getUserKeyPattern(String userId) {
        // Prefix match without a separator: user id "12" also matches keys of user "123", so
        // patterns can touch another user's keys.
        return this.getUserKeyPrefix(userId).concat("*");
    }

    private String getUserKeyPrefix(String userId) {
        return cacheProps.getKeyPrefix().concat(":user_id:").concat(userId);
    }

    private String getTokenKey(String token) {
        return cacheProps.getKeyPrefix().concat(":token:").concat(token);
    }

    private String getUserKey(String userId, String token) {
        return this.getUserKeyPrefix(userId).concat(":token:").concat(token);
    }

    private String getAccountLockedKey(String userName, String serviceId) {
        return cacheProps.getKeyPrefix()
                .concat(":account_lock:username:").concat(userName)
                .concat("service_id:").concat(serviceId);
    }

    private void expire(String token, Long timeoutMs, TimeUnit timeUnit) {
        if (timeoutMs == null) {
            timeoutMs = maxTimeoutMs;
        }

        IdmAccountInfo accountInfo = (IdmAccountInfo) cacheService.get(
                cacheProps.getName(),
                this.getTokenKey(token),
                IdmAccountInfo.class
        );

        if (accountInfo == null) {
            return;
        }
        // Resets the refresh clock used by IdmAuthAspect so the next refresh waits a full
        // interval.
        accountInfo.setLastRefreshTimestamp(System.currentTimeMillis());
        cacheService.set(
                cacheProps.getName(),
                this.getTokenKey(token),
                accountInfo,
                timeoutMs,
                timeUnit
        );
        //expire userKey too
        String userId = accountInfo.getUserId();

        //find all userId related token keys
        List<String> userKeys = cacheService.getKeysByPattern(
                cacheProps.getName(), this.getUserKeyPattern(userId)
        ).collect(Collectors.toList());

        if (userKeys.size() == 0) {
            log.warn("Failed to expire cached credential with userKey for {}.", userId);
            return;
        }

        //expire all userKeys
        for (String userKey : userKeys) {
            cacheService.expireKey(
                    cacheProps.getName(),
                    userKey,
                    timeoutMs,
                    timeUnit
            );
        }
    }
}
