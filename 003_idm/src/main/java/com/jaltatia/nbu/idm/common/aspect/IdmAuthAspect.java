/*
 * Wraps public handler methods annotated with IdmAuth, on the method or its class, in an around
 * advice that authenticates the caller and enforces the annotation. It classifies the call as
 * LOCAL, HTTP or GRPC, reads the token for that type and loads the account from CredentialStorage.
 * It then fills a UserContextInfo with account data, the user's roles in the service and the admin
 * flags, and checks the superadmin and admin requirements. Only after those checks pass does it
 * extend an overdue credential TTL and ask FlowLimiter for a permit, so rejected calls neither
 * refresh the session nor spend quota. The context is published through UserContext for the
 * handler and removed afterwards for HTTP calls.
 */
package com.jaltatia.nbu.idm.common.aspect;

import com.jaltatia.nbu.idm.common.UserContext;
import com.jaltatia.nbu.idm.common.UserContextInfo;
import com.jaltatia.nbu.idm.common.annotation.IdmAuth;
import com.jaltatia.nbu.idm.common.config.EnvironmentProps;
import com.jaltatia.nbu.idm.common.credential.CredentialStorage;
import com.jaltatia.nbu.idm.common.ratelimit.FlowLimiter;
import com.jaltatia.nbu.idm.common.util.TokenUtil;
import com.jaltatia.nbu.idm.constants.GlobalConstant;
import com.jaltatia.nbu.idm.constants.RequestType;
import com.jaltatia.nbu.idm.exception.IdmException;
import com.jaltatia.nbu.idm.exception.IdmResultCode;
import com.jaltatia.nbu.idm.idmaccount.bean.IdmAccountInfo;
import com.jaltatia.nbu.idm.idmaccount.service.IdmUserService;
import com.jaltatia.nbu.idm.idmrole.bean.IdmRole;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.HandlerMapping;

/**
 * Checks the token and the {@link IdmAuth} requirements of annotated handlers, throws {@link IdmException}
 * if they are not met, otherwise continues to execute the request handler.
 */
@Aspect
@Component
public class IdmAuthAspect {
    private static final Logger log = LoggerFactory.getLogger(IdmAuthAspect.class);

    @Autowired
    private CredentialStorage credentialStorage;
    @Autowired
    private IdmUserService idmUserService;
    @Autowired
    private FlowLimiter flowLimiter;
    @Autowired
    private EnvironmentProps environmentProps;

    /**
     * Matches every public method of any class in a handler package one level below
     * com.jaltatia.nbu.idm; combined with annotated() so only handlers carrying IdmAuth are checked.
     */
    @Pointcut("execution(public * com.jaltatia.nbu.idm.*.handler.*.*(..))")
    public void base() {
    }

    /**
     * Matches an annotation on the method or on the runtime target's class; getIdmAuth then
     * resolves which of the two applies.
     */
    @Pointcut("@annotation(com.jaltatia.nbu.idm.common.annotation.IdmAuth)"
            + " || @target(com.jaltatia.nbu.idm.common.annotation.IdmAuth)")
    public void annotated() {
    }

    @Pointcut("args(com.jaltatia.nbu.idm.idmaccount.bean.IdmAccountInfo)"
            + "|| args(com.jaltatia.nbu.idm.constants.RequestType)")
    public void methodArgs() {
    }

    /**
     * Authenticates the caller, fills the user context and checks the required permissions.
     *
     * @param pjp Proceeding join point
     * @return Return value of the join point method
     * @throws Throwable Throwable exception
     */
    @Around("base() && annotated()")
    public Object around(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        Object[] args = pjp.getArgs();

        RequestType requestType = null;
        ServletRequestAttributes requestAttributes
                = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();

        //determine request type from environment and request attributes
        if (environmentProps.getEnv().equals(GlobalConstant.ENV_LOCAL)) {
            // The environment check comes first, so in the local environment every call is LOCAL
            // even when servlet request attributes exist.
            requestType = RequestType.LOCAL;
        } else if (requestAttributes != null) {
            requestType = RequestType.HTTP;
        } else {
            // With no servlet request bound to the thread outside the local environment, the call
            // counts as GRPC, which is rejected below with IDM_COMMON_METHOD_UNSUPPORTED.
            requestType = RequestType.GRPC;
        }

        //to get the exact request url
        Optional<String> tokenOptional;
        String uri;
        UserContextInfo userContextInfo;

        //initialize by requestType
        if (requestType.equals(RequestType.LOCAL)) {
            tokenOptional = TokenUtil.getLocalHeaderToken();
            uri = null;
            // LOCAL reuses the context already bound to the thread and overwrites its fields
            // below; no URI is known, so the rate limiter receives null.
            userContextInfo = UserContext.get();
        } else if (requestType.equals(RequestType.HTTP)) {
            HttpServletRequest request = requestAttributes.getRequest();
            tokenOptional = TokenUtil.getHttpHeaderToken(request);
            // This is the matched mapping pattern, such as /users/{id}, not the raw path, so calls
            // for different ids pass the same uri to flowLimiter.acquire.
            uri = (String) request.getAttribute(HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
            userContextInfo = new UserContextInfo();
        } else {
            throw new IdmException(IdmResultCode.IDM_COMMON_METHOD_UNSUPPORTED);
        }

        // A missing token and a token with no cached account both end as IDM_ACCOUNT_UNAUTHORIZED;
        // only the debug log tells them apart.
        if (!tokenOptional.isPresent()) {
            log.debug("Cannot find token in header");
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_UNAUTHORIZED);
        }
        String token = tokenOptional.get();

        IdmAccountInfo accountInfo = getAccountInfo(token);

        if (accountInfo == null) {
            log.debug("Cannot find accountInfo with the given token.");
            throw new IdmException(IdmResultCode.IDM_ACCOUNT_UNAUTHORIZED);
        }

        String serviceId = accountInfo.getServiceId();
        String userId = accountInfo.getUserId();

        userContextInfo.setLoginType(accountInfo.getLoginType());
        userContextInfo.setRequestType(requestType);
        userContextInfo.setToken(token);
        userContextInfo.setUserId(userId);
        userContextInfo.setUserName(accountInfo.getUserName());
        userContextInfo.setEmail(accountInfo.getEmail());
        userContextInfo.setServiceId(serviceId);
        userContextInfo.setTplinkId(accountInfo.getTplinkId());

        //groups are not loaded here
        userContextInfo.setGroupIds(null);

        // Roles are those of the user within the token's service, so admin status is per service,
        // while superadmin status below is looked up by user id alone.
        List<IdmRole> roles = idmUserService.listUserRolesByServiceId(userId, serviceId);
        userContextInfo.setRoles(roles);

        // requiredRoleManage is not checked in this aspect; it reaches later code only through
        // this stored annotation.
        IdmAuth idmAuth = this.getIdmAuth(method);
        userContextInfo.setIdmAuth(idmAuth);

        boolean isSuperAdmin = idmUserService.isSuperAdmin(userId);
        boolean isAdmin = hasAdminRole(roles);

        userContextInfo.setSuperAdmin(isSuperAdmin);
        userContextInfo.setAdmin(isAdmin);

        //check SuperAdmin authorization
        if (idmAuth.requiredSuperAdmin() && !isSuperAdmin) {
            log.debug("Account {} is not super admin.", userId);
            throw new IdmException(IdmResultCode.IDM_COMMON_FORBIDDEN);
        }

        //check Admin authorization
        if (idmAuth.requiredAdmin() && !isAdmin) {
            log.debug("Account {} is not admin of service {}.", userId, serviceId);
            throw new IdmException(IdmResultCode.IDM_COMMON_FORBIDDEN);
        }

        //refresh credential expiration when the refresh interval has passed
        if (System.currentTimeMillis() >
                accountInfo.getLastRefreshTimestamp() + accountInfo.getRefreshIntervalMs()) {
            // Example: with lastRefreshTimestamp 1000 and refreshIntervalMs 600000, only a call
            // after 601000 ms resets the TTL to ttlMs. CredentialStorage also stamps a new
            // lastRefreshTimestamp, so the next refresh waits another full interval.
            credentialStorage.resetExpireTime(token, accountInfo.getTtlMs());
            log.info("Credential reset expireTime for userId {}.", userId);
        }
        log.info("Credential found for userId {}.", userId);

        //request flow limitation
        if (!flowLimiter.acquire(userId, uri)) {
            log.warn("Failed to handle {} request for {} as reached rate limit", uri, userId);
            throw new IdmException(IdmResultCode.IDM_FLOW_REACH_LIMIT);
        }

        // The handler reads caller data from UserContext, which is set only once every check and
        // the rate limit have passed.
        UserContext.set(userContextInfo);
        try {
            return pjp.proceed(args);
        } finally {
            // The worker thread serves later requests, which must not inherit this caller.
            if (requestType == RequestType.HTTP) {
                // LOCAL contexts stay bound here; IdmClientAspect removes the context after each
                // client implementation call.
                UserContext.remove();
            }
        }
    }

    /**
     * Returns null when the token has no cached credential, for example after it expired or was
     * cleared.
     */
    private IdmAccountInfo getAccountInfo(String token) {
        return credentialStorage.find(token);
    }

    /**
     * A method annotation replaces the class annotation as a whole, so flags left at their
     * defaults on the method are not merged with the class's values.
     */
    private IdmAuth getIdmAuth(Method method) {
        IdmAuth idmAuth = method.getAnnotation(IdmAuth.class);
        if (idmAuth == null) {
            idmAuth = method.getDeclaringClass().getAnnotation(IdmAuth.class);
        }
        return idmAuth;
    }

    private boolean hasAdminRole(List<IdmRole> roles) {
        // A null list and an empty list both mean the caller is not an admin.
        if (roles == null) {
            return false;
        }
        return roles.stream().anyMatch(IdmRole::isAdmin);
    }
}
