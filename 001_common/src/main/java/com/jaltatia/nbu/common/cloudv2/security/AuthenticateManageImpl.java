/*
 * Signs outgoing Apache HTTP requests. getCredential stamps a request with the current time in
 * seconds and a random UUID nonce, then derives a content digest from the payload with
 * CipherUtil.httpContentMd5. It signs the digest, timestamp, nonce and path, joined by newlines,
 * with CipherUtil.hmacSha1 keyed by the configured secret. getHeaders turns the credential into
 * X-Authorization and Content-MD5 headers, and configRequest sets them on the request. The
 * overload that takes an AuthenticatedRequest runs both steps, so each call signs with a fresh
 * timestamp and nonce.
 */
package com.jaltatia.nbu.common.cloudv2.security;

import com.jaltatia.nbu.common.utils.CipherUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.http.HttpRequest;

@Slf4j
public class AuthenticateManageImpl implements AuthenticateManage {

    private PlatformCloudKeyConfig keyConfig;

    public AuthenticateManageImpl(PlatformCloudKeyConfig keyConfig) {
        this.keyConfig = keyConfig;
    }

    @Override
    public ApiCredential getCredential(AuthenticatedRequest request) {
        // The value is in seconds, and the same value is both signed and sent in the header, so
        // the two match. For example, 12345678 ms becomes 12345.
        long timestamp = System.currentTimeMillis() / 1000;
        // A fresh nonce makes the signatures differ even for the same payload and path within one
        // second.
        String nonce = UUID.randomUUID().toString();
        String contentMd5 = CipherUtil.httpContentMd5(request.getPayload());
        // The digest is part of the string to sign, so it must be computed first.
        String signature = getSignature(contentMd5, timestamp, nonce, request.getPath());
        return ApiCredential.builder()
                .accessKey(keyConfig.getAccessKey())
                .nonce(nonce)
                .contentMd5(contentMd5)
                .timestamp(timestamp)
                .signature(signature)
                .build();
    }

    @Override
    public void configRequest(HttpRequest request, ApiCredential credential) {
        Map<String, String> headers = getHeaders(credential);
        // setHeader overwrites an existing header of the same name.
        headers.forEach(request::setHeader);
    }

    /**
     * configure the apache request
     */
    @Override
    public void configRequest(HttpRequest httpRequest, AuthenticatedRequest basicRequestInfo) {
        // A new credential is built on every call, so a retried request gets a new timestamp and
        // nonce.
        configRequest(httpRequest, getCredential(basicRequestInfo));
    }

    public String getSignature(String contentMd5, long timestamp, String nonce, String path) {
        List<String> params = Arrays.asList(contentMd5,
                String.valueOf(timestamp), nonce, path);
        // For example, digest "abc", timestamp 12345, nonce "n1" and path "/p" give
        // "abc\n12345\nn1\n/p". A null element is joined as the text "null".
        String strToSign = params.stream().collect(Collectors.joining("\n"));

        // The secret is read on each call, so a secret changed through the config setter applies
        // to the next signature.
        return CipherUtil.hmacSha1(strToSign, keyConfig.getSecret());
    }

    public Map<String, String> getHeaders(ApiCredential credential) {
        Map<String, String> headers = new HashMap<>();
        // concat throws NullPointerException if the nonce, access key or signature is null, but
        // String.valueOf turns a null timestamp into "null".
        List<String> params = Arrays.asList(
                "Timestamp=".concat(String.valueOf(credential.getTimestamp())),
                "Nonce=".concat(credential.getNonce()),
                "AccessKey=".concat(credential.getAccessKey()),
                "Signature=".concat(credential.getSignature())
        );
        // For example: "Timestamp=12345, Nonce=n1, AccessKey=k, Signature=s".
        headers.put("X-Authorization", params.stream().collect(Collectors.joining(", ")));
        headers.put("Content-MD5", credential.getContentMd5());
        log.debug("generate headers: {}", headers);
        return headers;
    }
}
