/*
 * Sends a file's raw bytes to the ruizhen provider in a single request for the two functions
 * urlMap knows, with appKey and appSecret from the JSON config as headers. A non-zero code is
 * logged and thrown; otherwise the data object becomes the result map, is logged as success and is
 * cached under the function type and file hash.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnumForRuizhen;
import com.zalmevel.ocr.common.component.menu.entity.OcrProviderEnum;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.teams.cache.MemcacheClient;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 睿真 OCR识别服务：简历抽取、发票识别
 */
@Component
public class RuizhenOcrScanService implements IBaseProviderScanService {

    @Autowired
    private OcrLoggerTemplate ocrLoggerTemplate;

    @Autowired
    private MemcacheClient memcacheClient;

    @Autowired
    private Environment environment;

    /**
     * Filled by the instance initializer at construction and only read afterwards; a type absent
     * here is rejected before any request is made.
     */
    final Map<String, String> urlMap = new HashMap<>();

    {
        urlMap.put(OcrFunctionEnumForRuizhen.RESUME_EXTRACTION.name(), "/api/extract/resume");
        urlMap.put(OcrFunctionEnumForRuizhen.INVOICE.name(), "/api/extract/invoice");
    }

    @Override
    public Map doScan(byte[] data, String functionType, String config, String tenantKey, String imageData,
                      String hashCode, boolean isRemote, String fileName) throws Exception {
        String url = urlMap.get(functionType);
        if (StringUtils.isBlank(url)) {
            throw new Exception("未获取到服务调用地址");
        }
        // valueOf cannot fail here, since every urlMap key is an enum constant name.
        String functionName = OcrFunctionEnumForRuizhen.valueOf(functionType).getFunctionName();
        JSONObject jsonObject = JSONObject.parseObject(config);
        // The host comes from the ocr.provider.ruizhen.host property, not from config, so host h
        // and type INVOICE give h/api/extract/invoice; the body sent is decoded imageData when
        // non-blank, else data.
        url = environment.getProperty("ocr.provider.ruizhen.host") + url;

        //密钥随文件内容一起发送
        String body = HttpRequest.post(url)
                .header("Content-Type", "application/octet-stream")
                .header("app-key", jsonObject.getString("appKey"))
                .header("app-secret", jsonObject.getString("appSecret"))
                .body(StringUtils.isBlank(imageData) ? data : Base64.getDecoder().decode(imageData))
                .timeout(60000)
                .execute().body();
        // The log context is built only after the response arrives, and it stores the raw body as
        // old content on success as well as failure.
        JSONObject result = JSONObject.parseObject(body);

        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName(OcrProviderEnum.ruizhen.getProviderName());
        loggerContext.setOperateTypeName(functionName);
        loggerContext.setTenant_key(tenantKey);
        loggerContext.setRequestUrl(url);
        loggerContext.setOld_content(body);
        // getIntValue reads a missing code as 0, which passes as success; a code sent as the text
        // 401 converts to 401 and fails.
        if (result.getIntValue("code") != 0) {
            String logString = "OCR服务商【睿真】接口【" + functionName + "】调用失败；错误码【" + result.getString("code")
                    + "】；错误描述【" + result.getString("msg") + "】";
            loggerContext.setResultDesc(logString);
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(logString);
        }
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            // A missing or unreadable data object turns into the localized label 273652 failure.
            resultMap.putAll(result.getJSONObject("data"));
        } catch (Exception e) {
            throw new RuntimeException(SystemEnv.getHtmlLabelName(273652L, "OCR识别失败，请检查文件是否合规"));
        }
        if (isRemote) {
            resultMap.put("packets", result.toJSONString());
        }
        loggerContext.setResultDesc("OCR服务商【睿真】接口【" + functionName + "】调用成功");
        ocrLoggerTemplate.write(loggerContext, true);
        // Cached only on success, for example under ocr_memCache_ruizhen_INVOICE_ followed by the
        // hash.
        memcacheClient.set("ocr_memCache_ruizhen_" + functionType + "_" + hashCode, resultMap);
        return resultMap;
    }

    @Override
    public String getType() {
        return OcrProviderEnum.ruizhen.name();
    }
}
