package com.ixtalor.paysdk.utils;

/**
 * 设备管理器，由 XTApi.getDevice() 提供
 */
public class DeviceManager {
}
