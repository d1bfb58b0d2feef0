package com.jaltatia.nbu.common.cloud.api.utils;

import com.jaltatia.nbu.common.exception.CloudException;
import com.jaltatia.nbu.common.exception.JSONException;
import com.jaltatia.nbu.common.exception.JSONParamMissException;
import com.jaltatia.nbu.common.pii.constant.PIIMaskStrategy;
import com.jaltatia.nbu.common.pii.utils.PIIJacksonUtil;
import com.jaltatia.nbu.common.utils.JSONUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * 用于解析从Cloud和AppServer中收到的JSON格式的信息代码工具类<br/>
 * <p>
 * {@link JSONException} JSON类型不匹配异常 <br/>
 * {@link JSONParamMissException} JSON关键字缺失异常<br/>
 * {@link CloudException} 网络异常、云产品错误、账号体系错误 <br/>
 * <p>
 */
public class ResponseParseUtil {
    private static final Logger               log              = LoggerFactory.getLogger(ResponseParseUtil.class);

    /**
     * 用于解析JSON格式结果的常量<br/>
     * ERROR_CODE_OK -> 服务端正常返回状态码
     */
    public static final int                   ERROR_CODE_OK    = 0;

    /**
     * 用于解析JSON格式结果的常量<br/>
     * ERROR_CODE -> 服务端返回状态码对应的字段名称
     */
    private static final String               ERROR_CODE       = "error_code";

    /**
     * 用于解析JSON格式结果的常量<br/>
     * RESULT -> 服务端返回数据用键名
     */
    private static final String               RESULT           = "result";

    /**
     * 用于解析JSON格式结果的常量<br/>
     * MSG -> 服务端返回异常信息时使用的键名
     */
    private static final String               MSG              = "msg";

    /**
     * 用于解析云端接口透传信息时使用的常量<br/>
     * RESPONSE_DATA -> 服务端返回数据用键名
     */
    private static final String               RESPONSE_DATA        = "responseData";

    /**
     * Keys are JSON paths into the request or response body. Only these password fields are masked
     * before anything is logged or put into an exception.
     */
    private static final Map<String, PIIMaskStrategy> strategyMap =  new HashMap<>();

    static {
        strategyMap.put("$.params.cloudPassword", PIIMaskStrategy.MASK);
        strategyMap.put("$.params.oldCloudPassword", PIIMaskStrategy.MASK);
        strategyMap.put("$.params.newCloudPassword", PIIMaskStrategy.MASK);
    }

    /**
     * 解析Cloud或AppServer返回的响应
     *
     * @param statusCode 返回的状态码
     * @param content 返回的内容
     * @param reqStr 请求的字符串
     * @return 解析后的响应
     * @throws CloudException  网络异常、云产品错误、账号体系错误
     * @throws JSONException JSON类型不匹配异常
     */
    public static JSONObject parseCloudRes(int statusCode, String content, String reqStr)
        throws CloudException, JSONException {
        // The request is masked before any check, so every exception and log line below sees only
        // masked text; the response is masked for the log once it is known to be JSON.
        reqStr = PIIJacksonUtil.maskPIIStr(reqStr, strategyMap);
        // Any status other than 200 fails here, before the body is parsed, so an error page body
        // is never read as JSON.
        if (200 != statusCode) {
            throw new CloudException(statusCode, reqStr);
        }
        JSONObject res = JSONUtil.convertToJson(content);
        log.debug("request is {} | response is {}", reqStr, PIIJacksonUtil.maskPIIStr(content, strategyMap));
        // A body without error_code is rejected as missing a field instead of being treated as
        // success.
        if (!res.has(ERROR_CODE)) {
            throw new JSONParamMissException(res, ERROR_CODE);
        }
        int errorCode = res.getInt(ERROR_CODE);
        if (ERROR_CODE_OK != errorCode) {
            // msg falls back to an empty string when it is absent, so a server error without a
            // message still produces an exception.
            throw new CloudException(statusCode, reqStr, errorCode, res.optString(MSG));
        }
        // Returns null when result is absent or not an object, even though error_code was 0;
        // callers must allow for that.
        return res.optJSONObject(RESULT);
    }

    /**
     * 解析Cloud或AppServer返回的透传类响应
     *
     * @param statusCode 返回的状态码
     * @param res 返回的内容
     * @param reqJson 请求的字符串
     * @return 解析后的响应
     * @throws CloudException  网络异常、云产品错误、账号体系错误
     * @throws JSONException JSON类型不匹配异常
     */
    public static JSONObject parsePassthroughRes(int statusCode, String res, JSONObject reqJson)
        throws CloudException, JSONException {
        JSONObject result = parseCloudRes(statusCode, res, reqJson.toString());
        return getPassthroughRes(result);
    }

    /**
     * 获取解析返回值(JSONObject)中包含的透传响应
     *
     * @param result 返回Response的json对象
     * @return 透传响应信息
     * @throws JSONParamMissException JSON关键字缺失异常
     */
    public static JSONObject getPassthroughRes(JSONObject result) throws JSONParamMissException {
        // A null result from parseCloudRes ends up here and is reported as missing responseData.
        if ((null == result) || (!result.has(RESPONSE_DATA))) {
            throw new JSONParamMissException(result, RESPONSE_DATA);
        }
        return result.getJSONObject(RESPONSE_DATA);
    }
}
