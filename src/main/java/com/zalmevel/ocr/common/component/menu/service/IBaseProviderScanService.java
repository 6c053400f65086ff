package com.zalmevel.ocr.common.component.menu.service;

import java.util.Map;

/**
 * Contract for one scan provider; getType returns the key used to pick the implementation for a
 * function type.
 */
public interface IBaseProviderScanService {

    /**
     * 扫描功能入口
     *
     * @param fileContent 文件内容
     * @param fileName    文件名称
     * @param config      访问配置（JSON格式）
     * @throws Exception
     */
    Map doScan(byte[] fileContent, String functionType, String config, String tenantKey, String imageData, String hashCode, boolean isRemote, String fileName) throws Exception;

    /**
     * 获取类型标识
     */
    String getType();
}
