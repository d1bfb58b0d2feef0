package com.jaltatia.nbu.common.cloudv2.entity.request;

public class LoginReq {
}
