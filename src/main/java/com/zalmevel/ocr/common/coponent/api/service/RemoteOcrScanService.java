/*
 * RPC contract for scanning files given as ids or Base64 text, and for checking a function's
 * provider.
 */
package com.zalmevel.ocr.common.coponent.api.service;

import com.zalmevel.common.base.entity.result.WeaResult;

/**
 * OCR扫描的RPC接口
 */
public interface RemoteOcrScanService {

    WeaResult<Object> doScan(String tenantKey, Long employeeId, String functionType, String fileIds, String base64Files);

    WeaResult<Object> checkProvider(String tenantKey, String functionType);
}
