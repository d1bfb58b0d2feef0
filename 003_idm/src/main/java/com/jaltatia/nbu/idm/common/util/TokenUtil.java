package com.jaltatia.nbu.idm.common.util;

import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpHeaders;
import org.springframework.util.StringUtils;

/**
 * Creates login tokens and finds the caller's token.
 */
public class TokenUtil {

    private static final String BEARER = "Bearer ";

    private static final SecureRandom RANDOM = new SecureRandom();

    private TokenUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A new random, URL-safe token. It is opaque: the user and lifetime are kept with the
     * credential that CredentialStorage stores under it.
     */
    public static String createToken(String userId, Long ttlMs) {
        // 32 random bytes give 43 URL-safe Base64 characters without padding.
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * The token of the Authorization header, with or without a "Bearer " prefix.
     */
    public static Optional<String> getHttpHeaderToken(HttpServletRequest request) {
        // The prefix is matched ignoring case, so "bearer abc" and "abc" both give "abc". A header
        // that is blank after the prefix gives empty.
        return Optional.ofNullable(request.getHeader(HttpHeaders.AUTHORIZATION))
                .map(header -> header.regionMatches(true, 0, BEARER, 0, BEARER.length())
                        ? header.substring(BEARER.length()) : header)
                .map(String::trim)
                .filter(StringUtils::hasText);
    }

    /**
     * The token an in-process client put into the UserContext.
     */
    public static Optional<String> getLocalHeaderToken() {
        // Empty when no context is set on this thread or its token is blank.
        return Optional.ofNullable(UserContext.get()).map(UserContextInfo::getToken)
                .filter(StringUtils::hasText);
    }
}
