/*
 * Declares the OCR operations: scanning files given by id or as base64 text, singly or in batches,
 * polling batch results by cache key, page and file retrieval, first-use checks, contract
 * comparison and locating files in process comments, each answering with a WeaResult.
 */
package com.zalmevel.ocr.common.component.menu.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.ocr.common.component.menu.entity.ContractCompareReq;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.io.IOException;

public interface OcrScanService {
    /**
     * Callers in this module pass isRemote true from the remote RPC entry, and false with null
     * base64Files from the ESB entry.
     */
    WeaResult<Object> scan(String tenantKey, Long employeeId, String functionType, String fileIds,String base64Files,boolean isRemote)throws IOException;
    WeaResult<Object> batchProcess(String tenantKey, Long employeeId, String  functionType, String fileIds,String base64Files,boolean isRemote)throws IOException;
    WeaResult<Object> getBatchProcessResult(String cacheKey);
    WeaResult<Object> batchGetPages(String fileIds);
    WeaResult<Object> getFileByPageId(int pageId,String fileId,SimpleEmployee simpleEmployee);
    WeaResult<Object> getBase64ByFileId(String fileId,SimpleEmployee simpleEmployee);
    WeaResult<Object> checkIsFirstUsing(String functionType,SimpleEmployee simpleEmployee);
    WeaResult<Object> contractCompare(ContractCompareReq req,SimpleEmployee user,String functionType)throws Exception;
    WeaResult<Object> getFileObjs(String fileIds,SimpleEmployee user );
    WeaResult<Object> getFilesInProcessComments(String processRequestId,SimpleEmployee user );
}
