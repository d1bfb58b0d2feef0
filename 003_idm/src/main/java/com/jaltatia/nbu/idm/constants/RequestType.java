package com.jaltatia.nbu.idm.constants;

/**
 * Tells how a request came in: over HTTP, over gRPC or as a direct Java call.
 */
public enum  RequestType {

    // http
    HTTP,
    // 通过grpc调用
    GRPC,
    // 通过java代码直接调用
    LOCAL;

}
