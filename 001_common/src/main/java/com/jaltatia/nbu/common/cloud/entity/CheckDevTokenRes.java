package com.jaltatia.nbu.common.cloud.entity;

/**
 * Result of checkDeviceToken; a reply that converts without error means the token is valid.
 */
public class CheckDevTokenRes {
}
