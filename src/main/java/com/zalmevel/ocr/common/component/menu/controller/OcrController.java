/*
 * Exposes OCR scanning operations as REST endpoints under the scan path, each a thin wrapper over
 * OcrScanService. Every handler follows one pattern: start from an empty success result, resolve
 * the calling employee from UserContext where the service needs the tenant key, employee id or
 * whole employee, delegate, and return the service's result. Any exception from the user lookup or
 * the service is caught and handed, with the prepared success result and the class logger, to
 * WeaResultUtils.processException, and that result object is returned instead of the exception
 * propagating. getBatchProcessResult and batchGetPages resolve no user and pass only their request
 * parameter.
 */
package com.zalmevel.ocr.common.component.menu.controller;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ocr.common.component.menu.entity.ContractCompareReq;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnum;
import com.zalmevel.ocr.common.component.menu.service.OcrScanService;
import com.zalmevel.ocr.common.component.menu.utils.WeaResultUtils;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.teams.security.context.UserContext;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Base path for every handler below; since no mapping names an HTTP method, Spring routes any
 * method to them.
 */
@RestController
@RequestMapping("/api/component/modules/ocr/feature/scan")
@Api(tags = "Ocr扫描接口层")
public class OcrController {
    private static final Logger logger = LoggerFactory.getLogger(OcrController.class);

    /**
     * Field-injected service that does all the scanning work; handlers here only resolve the user
     * and adapt errors.
     */
    @Autowired
    OcrScanService ocrScanService;



    @RequestMapping("/process")
    @ApiOperation("OCR扫描接口")
    public WeaResult<Object> process(@RequestParam(required = false, value = "functionType") String functionType,
                                     @RequestParam(required = false, value = "fileIds") String fileIds,
                                     @RequestParam(required = false, value = "base64Files") String base64Files) throws Exception {
        // Pre-built success result; if anything in the try throws, the assignment from the service
        // never happens, so this object is what goes to processException and is returned.
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            // The user lookup sits inside the try, so if getCurrentUser yields null the
            // NullPointerException from getTenantKey is caught below.
            SimpleEmployee employee = UserContext.getCurrentUser();
            // All three inputs are optional parameters, so any absent one reaches the service as
            // null; the trailing false is fixed here and cannot be set by the caller.
            weaResult = ocrScanService.scan(employee.getTenantKey(),employee.getEmployeeId(), functionType, fileIds,base64Files,false);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @RequestMapping("/batchProcess")
    @ApiOperation("OCR异步批量扫描接口")
    public WeaResult<Object> batchProcess(@RequestParam(required = false, value = "functionType") String functionType,
                                     @RequestParam(required = false, value = "fileIds") String fileIds,
                                     @RequestParam(required = false, value = "base64Files") String base64Files) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Same arguments as process, including the fixed false, but delegated to the service's
            // batchProcess.
            weaResult = ocrScanService.batchProcess(employee.getTenantKey(),employee.getEmployeeId(), functionType, fileIds,base64Files,false);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @RequestMapping("/getBatchProcessResult")
    @ApiOperation("OCR异步批量扫描轮询接口")
    public WeaResult<Object> getBatchProcessResult(@RequestParam(required = false, value = "cacheKey") String cacheKey) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            // Only the cache key is forwarded; no current user is resolved or passed here.
            weaResult = ocrScanService.getBatchProcessResult(cacheKey);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @RequestMapping("/batchGetPages")
    @ApiOperation("批量获取文件页数")
    public WeaResult<Object> batchGetPages(@RequestParam(required = false, value = "fileIds") String fileIds) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            // Like getBatchProcessResult, this forwards the raw fileIds string without resolving a
            // user.
            weaResult = ocrScanService.batchGetPages(fileIds);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @RequestMapping("/getFileByPageId")
    @ApiOperation("根据分页获取PDF的具体页")
    public WeaResult<Object> getFileByPageId(@RequestParam(required = false, value = "pageId", defaultValue = "0") int pageId,
                                             @RequestParam(required = false, value = "fileId") String fileId) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // Unlike the scan calls, the whole employee is passed; pageId binds as 0 when absent,
            // while a non-numeric value fails binding before this method runs, so the catch never
            // sees it.
            weaResult = ocrScanService.getFileByPageId(pageId, fileId, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    @RequestMapping("/getBase64ByFileId")
    @ApiOperation("获取Base64")
    public WeaResult<Object> getBase64ByFileId(@RequestParam(required = false, value = "fileId") String fileId) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            weaResult = ocrScanService.getBase64ByFileId(fileId, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * The path checkIsFirstUsing is served by getStatOfFunction; callers use the path, not the
     * method name.
     */
    @RequestMapping("/checkIsFirstUsing")
    @ApiOperation("获取当前人员当前功能的使用次数")
    public WeaResult<Object> getStatOfFunction(@RequestParam(required = false, value = "functionType") String functionType) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            weaResult = ocrScanService.checkIsFirstUsing(functionType, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 合同比对
     */
    @RequestMapping("/contractCompare")
    @ApiOperation("合同比对")
    public WeaResult<Object> contractCompare(@RequestBody ContractCompareReq contractCompareReq) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // The function type is fixed from the enum, whose name() yields CONTRACT_COMPARE, so
            // the request cannot choose it; @RequestBody is required by default, so a missing body
            // fails before this method.
            weaResult = ocrScanService.contractCompare(contractCompareReq, employee, OcrFunctionEnum.CONTRACT_COMPARE.name());
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 批量获取文件对象
     */
    @RequestMapping("/getFileObjs")
    @ApiOperation("批量获取文件对象")
    public WeaResult<Object> getFileObjs(@RequestParam(required = false, value = "fileIds") String fileIds) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // fileIds is forwarded as one unsplit string, exactly as received.
            weaResult = ocrScanService.getFileObjs(fileIds, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }

    /**
     * 获取流程表单评论中的附件
     */
    @RequestMapping("/getFilesInProcessComments")
    @ApiOperation("获取流程表单评论中的附件")
    public WeaResult<Object> getFilesInProcessComments(@RequestParam(required = false, value = "businessId") String businessId) throws Exception {
        WeaResult<Object> weaResult = WeaResult.success(null);
        try {
            SimpleEmployee employee = UserContext.getCurrentUser();
            // businessId is optional, so it may reach the service as null.
            weaResult = ocrScanService.getFilesInProcessComments(businessId, employee);
        } catch (Exception e) {
            WeaResultUtils.processException(weaResult, e, logger);
        }
        return weaResult;
    }
}
