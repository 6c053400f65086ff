/*
 * Exposes OCR scanning as an ESB serverless operation: execute reads employeeId, functionType and
 * fileIds from the parameter map, takes the tenant from the RPC context, and delegates to
 * OcrScanService.scan as a non-remote call with no base64 files. The scan's data is wrapped under
 * the key data in a new map, because the ESB contract returns a map rather than an arbitrary
 * object.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.rpc.EsbServerlessRpcRemoteInterface;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.ocr.common.component.menu.service.OcrScanService;
import com.zalmevel.ocr.common.component.menu.utils.WeaResultUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("ocrScanEsbServerlessImpl")
public class OcrScanEsbServerlessImpl implements EsbServerlessRpcRemoteInterface {
    private static final Logger logger = LoggerFactory.getLogger(OcrScanEsbServerlessImpl.class);
    @Autowired
    OcrScanService ocrScanService;

    // ESB 扫描入口，以非远程方式调用扫描
    @Override
    public WeaResult<Map<String, Object>> execute(Map<String, Object> param) {
        // Starts as success with null data; it is then either filled from the scan or marked
        // failed by processException.
        WeaResult<Map<String, Object>> weaResult = WeaResult.success(null);
        // The tenant comes from the RPC context rather than from param, so callers cannot choose
        // it through the map.
        String tenantKey = TenantRpcContext.getTenantKey();
        logger.error("ocrScanEsbServerlessImpl获取租户Key:{}",tenantKey);
        // Values are cast to String, and only IOException is caught below, so a non-String value
        // or a missing or non-numeric employeeId leaves execute as a runtime exception.
        String employeeId = (String) param.get("employeeId");
        logger.error("ocrScanEsbServerlessImpl获取employeeId:{}",employeeId);
        String functionType = (String) param.get("functionType");
        logger.error("ocrScanEsbServerlessImpl获取functionType:{}",functionType);
        String fileIds = (String) param.get("fileIds");
        logger.error("ocrScanEsbServerlessImpl获取fileIds:{}",fileIds);
        try {
            WeaResult<Object> scan = ocrScanService.scan(tenantKey, Long.valueOf(employeeId), functionType, fileIds,null,false);
            Object data = scan.getData();
            HashMap<String, Object> resultData = new HashMap<>();
            resultData.put("data",data);
            weaResult.setData(resultData);
        } catch (IOException e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

}
