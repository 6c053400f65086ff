/*
 * Implements the RemoteOcrScanService RPC interface by forwarding to the local scan and settings
 * services. doScan runs OcrScanService.scan with isRemote set to true, and checkProvider forwards
 * to OcrSettingService.checkProvider; both turn an exception into a failed WeaResult instead of
 * throwing it.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ocr.common.component.menu.service.OcrScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrSettingService;
import com.zalmevel.ocr.common.component.menu.utils.WeaResultUtils;
import com.zalmevel.ocr.common.coponent.api.service.RemoteOcrScanService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("remoteOcrScanServiceImpl")
public class RemoteOcrScanServiceImpl implements RemoteOcrScanService {

    private static final Logger logger = LoggerFactory.getLogger(RemoteOcrScanServiceImpl.class);

    @Autowired
    OcrScanService ocrScanService;

    @Autowired
    OcrSettingService ocrSettingService;

    @Override
    public WeaResult<Object> doScan(String tenantKey,Long employeeId, String functionType, String fileIds, String base64Files) {
        // Kept as the fallback: if scan throws, the assignment below never happens, so
        // processException marks this success placeholder failed and it is what gets returned.
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            weaResult = ocrScanService.scan(tenantKey,employeeId, functionType, fileIds,base64Files,true);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @Override
    public WeaResult<Object> checkProvider(String tenantKey, String functionType) {

        // Same pattern as doScan: the delegate's result replaces this placeholder, which is
        // returned, marked failed, only when an exception occurs.
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            weaResult = ocrSettingService.checkProvider(tenantKey,functionType);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }
}
