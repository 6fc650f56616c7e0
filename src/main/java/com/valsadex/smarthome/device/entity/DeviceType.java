package com.valsadex.smarthome.device.entity;

/**
 * 设备类型
 */
public class DeviceType {
}
