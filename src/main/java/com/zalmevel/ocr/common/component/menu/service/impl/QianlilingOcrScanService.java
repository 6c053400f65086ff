/*
 * Runs one OCR function against the qianliling provider in three HTTP steps: apply for an
 * openToken with a signed request, upload the file with that token, then extract by function type
 * using the returned file id. Each step goes through call, so a failing code stops the chain, and
 * one LoggerContext is shared across all steps and written again on success before the result is
 * cached.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import cn.hutool.core.util.RandomUtil;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.http.ContentType;
import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForQianliling;
import com.zalmevel.ocr.common.component.menu.entity.OcrProviderEnum;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.teams.cache.MemcacheClient;

import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 千里聆 OCR识别服务：申请openToken、上传文件，再按功能抽取
 */
@Component
public class QianlilingOcrScanService implements IBaseProviderScanService {

    @Autowired
    private OcrLoggerTemplate ocrLoggerTemplate;

    @Autowired
    private MemcacheClient memcacheClient;

    @Override
    public Map doScan(byte[] data, String functionType, String config, String tenantKey, String imageData,
                      String hashCode, boolean isRemote, String fileName) throws Exception {
        // Checked before valueOf, which would throw IllegalArgumentException on an unknown name; a
        // null functionType matches no constant, so it also ends here.
        if (Arrays.stream(OcrFunctionEnumForQianliling.values()).noneMatch(f -> f.name().equals(functionType))) {
            throw new Exception("未获取到服务调用地址");
        }
        String functionName = OcrFunctionEnumForQianliling.valueOf(functionType).getFunctionName();
        JSONObject jsonObject = JSONObject.parseObject(config);
        String secretId = (String) jsonObject.get("secretId");
        String secretKey = (String) jsonObject.get("secretKey");
        String ip = (String) jsonObject.get("ip");
        // A blank or missing ip falls back to the fixed default host.
        String host = StringUtils.isNotBlank(ip) ? ip : "https://cloud.qianliling.com";

        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName(OcrProviderEnum.qianliling.getProviderName());
        loggerContext.setOperateTypeName(functionName);
        loggerContext.setTenant_key(tenantKey);

        //申请openToken
        String millis = System.currentTimeMillis() + "";
        String random = RandomUtil.randomString(12);
        // The sign is the MD5 hex of secretId, millis, secretKey and random joined in that order;
        // id, 1000, key and abcdefghijkl would hash the string id1000keyabcdefghijkl.
        JSONObject token = call(HttpRequest.post(host + "/rpa/open/api/token/applyNoUser")
                .contentType(ContentType.JSON.getValue())
                .body(new cn.hutool.json.JSONObject()
                        .set("appKey", secretId)
                        .set("timestamp", millis)
                        .set("random", random)
                        .set("sign", MD5.create().digestHex(secretId + millis + secretKey + random))
                        .toString()), functionName, loggerContext);
        String openToken = token.getJSONObject("data").getString("openToken");

        //上传文件
        byte[] content = StringUtils.isBlank(imageData) ? data : Base64.getDecoder().decode(imageData);
        // content prefers non-blank imageData, decoded by the basic Base64 decoder that throws
        // IllegalArgumentException on characters outside its alphabet, over data; the upload name
        // falls back to image.png when fileName is blank.
        String uploadName = StringUtils.isNotBlank(fileName) ? fileName : "image.png";
        // The upload answer's data string is the file id sent unencoded as fileId to the extract
        // step; upload and extract both wait up to 60000 ms.
        JSONObject upload = call(HttpRequest.post(host + "/open/rpa/api/upload/uploadFile?openToken=" + openToken)
                .form("file", content, uploadName).timeout(60000), functionName, loggerContext);

        //按功能抽取
        JSONObject result = call(HttpRequest.post(host + "/open/rpa/api/ai/extract?openToken=" + openToken
                + "&fileId=" + upload.getString("data") + "&type=" + functionType).timeout(60000), functionName, loggerContext);
        // If reading or copying the extract data throws, for instance when data is absent, the
        // error becomes the localized label 273652 with its default text.
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            resultMap.putAll(result.getJSONObject("data"));
        } catch (Exception e) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(273652L, "OCR识别失败，请检查文件是否合规"));
        }
        if (isRemote) {
            resultMap.put("packets", result.toJSONString());
        }
        loggerContext.setResultDesc("OCR服务商【千里聆】接口【" + functionName + "】调用成功");
        ocrLoggerTemplate.write(loggerContext, true);
        // Written only after all three calls succeed, for example under
        // ocr_memCache_qianliling_INVOICE_ followed by the hash when functionType is INVOICE.
        memcacheClient.set("ocr_memCache_qianliling_" + functionType + "_" + hashCode, resultMap);
        return resultMap;
    }

    /**
     * 调用千里聆接口，code不为0000时记录日志并抛出
     */
    private JSONObject call(HttpRequest request, String functionName, LoggerContext<Object> loggerContext) {
        // Each call overwrites the shared URL, so the success log carries the extract URL and a
        // failure log the failing step's URL.
        loggerContext.setRequestUrl(request.getUrl());
        String body = request.execute().body();
        JSONObject result = JSONObject.parseObject(body);
        // Success needs code to equal the string 0000 exactly; a missing code counts as failure,
        // which records the raw body as old content before throwing.
        if (!"0000".equals(result.getString("code"))) {
            String logString = "OCR服务商【千里聆】接口【" + functionName + "】调用失败；错误码【" + result.getString("code")
                    + "】；错误描述【" + result.getString("msg") + "】";
            loggerContext.setOld_content(body);
            loggerContext.setResultDesc(logString);
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(logString);
        }
        return result;
    }

    @Override
    public String getType() {
        return OcrProviderEnum.qianliling.name();
    }
}
