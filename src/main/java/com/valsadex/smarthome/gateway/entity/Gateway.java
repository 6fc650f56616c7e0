package com.valsadex.smarthome.gateway.entity;

/**
 * 网关
 */
public class Gateway {
}
