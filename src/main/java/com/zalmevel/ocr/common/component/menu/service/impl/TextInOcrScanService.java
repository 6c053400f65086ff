/*
 * Runs OCR and document conversion requests against a remote HTTP OCR service, one request per
 * call, chosen by function type. doScan reads the app id and secret code from a JSON config and
 * picks an endpoint from urlMap. It rewrites that endpoint's host from configuration, posts the
 * file bytes and parses the JSON reply. processResult then flattens the reply into a plain map for
 * each function type. For TABLE requests on spreadsheet or Word files, excelToPdf first converts
 * the file to PDF through the same service. Each upload failure, failed reply code and success is
 * written through ocrLoggerTemplate, and most results are cached in memcache under the function
 * type and the caller's hash code.
 */
package com.zalmevel.ocr.common.component.menu.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ocr.common.component.menu.entity.OcrFunctionEnum;
import com.zalmevel.ocr.common.component.menu.entity.OcrProviderEnum;
import com.zalmevel.ocr.common.component.menu.service.IBaseProviderScanService;
import com.zalmevel.ocr.common.component.menu.service.OcrLoggerTemplate;
import com.zalmevel.teams.cache.MemcacheClient;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * 合合TextIn OCR识别服务
 */
@Component
public class TextInOcrScanService implements IBaseProviderScanService {

    /**
     * Receives one log entry per upload failure, failed reply and successful reply, from both
     * doScan and excelToPdf.
     */
    @Autowired
    private OcrLoggerTemplate ocrLoggerTemplate;

    final OkHttpClient httpClient = new OkHttpClient().newBuilder().build();

    /**
     * Maps each function type to its endpoint URL on the default host; doScan swaps that host for
     * the configured one, and a function type without an entry makes doScan throw before any
     * request is sent.
     */
    final Map<String, String> urlMap = new HashMap<>();

    /**
     * Display names used only inside log messages; PIC_TO_WORD has no entry because doScan keeps
     * the function type TO_WORD when it switches to that endpoint.
     */
    final Map<String, String> nameMap;

    /**
     * Holds processed results keyed by function type and the caller's hash code; doScan only
     * writes to it here.
     */
    @Autowired
    private MemcacheClient memcacheClient;

    /**
     * Supplies the ocr.provider.textin.host property that both doScan and excelToPdf put in front
     * of every endpoint path.
     */
    @Autowired
    private Environment environment;

    {

        // Instance initializer: it runs before the constructor body, so both maps are filled
        // before Spring injects the autowired fields.
        urlMap.put("QR_CODE","https://api.textin.com/ai/service/v1/qr_code");
        urlMap.put("IMAGE","https://api.textin.com/ai/service/v2/recognize?character=1");
        urlMap.put("ID_CARD","https://api.textin.com/robot/v1.0/api/id_card");
        urlMap.put("BUSINESS_LICENSE","https://api.textin.com/robot/v1.0/api/business_license");
        // The TABLE endpoint answers with a pages array, which processResult walks page by page to
        // build rows.
        urlMap.put("TABLE","https://api.textin.com/ai/service/v2/recognize/table/multipage");
        urlMap.put("BUSINESS_CARD","https://api.textin.com/robot/v1.0/api/business_card");
        urlMap.put("TO_WORD","https://api.textin.com/ai/service/v1/file-convert/pdf-to-word");
        // Reached only through TO_WORD when the uploaded file is not a PDF; processResult has no
        // case of its own for it.
        urlMap.put("PIC_TO_WORD", "https://api.textin.com/robot/v1.0/api/doc_restore");
        urlMap.put("TO_MARKDOWN","https://api.textin.com/ai/service/v1/pdf_to_markdown?get_image=objects");
        urlMap.put("QUALIFICATIONS","https://api.textin.com/ai/service/v1/credentials");
        urlMap.put("BANK_CARD","https://api.textin.com/robot/v1.0/api/bank_card");

        // nameMap is final without an initializer, so it must be assigned exactly once, here in
        // the initializer block.
        nameMap = new HashMap<>();
        nameMap.put("QR_CODE", "二维码识别");
        nameMap.put("IMAGE", "网络图片文字识别");
        nameMap.put("ID_CARD", "身份证识别");
        nameMap.put("BUSINESS_LICENSE", "营业执照识别");
        nameMap.put("TABLE","表格文字识别V2");
        nameMap.put("BUSINESS_CARD","名片识别");
        nameMap.put("TO_WORD", "转Word");
        nameMap.put("TO_MARKDOWN","转Markdown");
        nameMap.put("QUALIFICATIONS","资质证书识别");
        nameMap.put("BANK_CARD","银行卡识别");

    }

    /**
     * Does nothing itself; the maps come from the initializer block and the autowired fields are
     * still null until Spring injects them after construction.
     */
    public TextInOcrScanService() {
    }

    /**
     * Runs one recognition call and returns its processed map. The body comes from imgData when
     * imageData is blank, otherwise from the Base64-decoded imageData. fileName must be non-null,
     * because its suffix picks both the conversion path and the Word endpoint. When isRemote is
     * set, the map also carries the raw reply under packets. Every outcome is logged, and the map
     * is cached unless the type is TABLE or TO_WORD.
     */
    @Override
    public Map doScan(byte[] imgData, String functionType, String config, String tenantKey,String imageData,String hashCode,boolean isRemote,String fileName) throws Exception {
        // config must be JSON text; the two credential values are sent unchanged as request
        // headers on this call and on any conversion call.
        JSONObject jsonObject = JSONObject.parseObject(config);
        String appId = (String)jsonObject.get("x-ti-app-id");
        String secretCode = (String)jsonObject.get("x-ti-secret-code");

        //判断Excel类型文件，是先转pdf再调用接口
        int lastIndexOfDot = fileName.lastIndexOf('.');
        // The suffix is the text after the last dot, so "Report.XLSX" gives "XLSX". A name with no
        // dot gives lastIndexOf -1, and -1 + 1 = 0, so the whole name becomes the suffix. Later
        // comparisons ignore case.
        String suffix = fileName.substring(lastIndexOfDot + 1);
        // Only TABLE requests for xlsx, xls, csv, docx or doc files are converted to PDF first;
        // every other type or suffix is uploaded as given.
        if ("TABLE".equals(functionType) && ("xlsx".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix)
                || "csv".equalsIgnoreCase(suffix) || "docx".equalsIgnoreCase(suffix)|| "doc".equalsIgnoreCase(suffix))) {
            // The conversion input uses the same rule as the upload below: decoded imageData when
            // present, raw imgData otherwise.
            String pdfBase64File = excelToPdf(appId, secretCode, StringUtils.isBlank(imageData) ? imgData : Base64.getDecoder().decode(imageData), tenantKey,suffix);
            imgData = Base64.getDecoder().decode(pdfBase64File);
            // Clearing imageData forces the upload below into its imgData branch, so the converted
            // PDF is sent instead of the original Base64 file.
            imageData = null;
        }

        Map resultMap = null;

        //保存返回的结果
        BufferedReader in = null;
        DataOutputStream out = null;
        String result = "";

        // An unknown function type yields null here and is rejected by the blank check below.
        String url = urlMap.get(functionType);
        //图片转Word走扫描件接口
        if (functionType.equals(OcrFunctionEnum.TO_WORD.name()) && !"pdf".equalsIgnoreCase(suffix)){
            url = urlMap.get("PIC_TO_WORD");
        }

        if (StringUtils.isBlank(url)) {
            throw new Exception("未获取到服务调用地址");
        }
        // The configured property replaces the scheme and host of the default URL, while path and
        // query are kept. The property must be set, because String.replace throws
        // NullPointerException on a null replacement.
        URL realUrl = new URL(url.replace("https://api.textin.com", environment.getProperty("ocr.provider.textin.host")));
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        conn.setRequestProperty("connection", "Keep-Alive");
        // The file goes as the raw request body, and the credentials travel only in the two custom
        // headers.
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setRequestProperty("x-ti-app-id", appId);
        conn.setRequestProperty("x-ti-secret-code", secretCode);
        // setDoOutput must be true before getOutputStream can be called, and the method and
        // headers must be set before the connection opens.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");
        // getOutputStream opens the connection, so a connect failure here leaves the method
        // without the log entry that the catch below writes for write failures.
        out = new DataOutputStream(conn.getOutputStream());
        // Only a failed body write is logged, as an entry whose description is the exception
        // message; it is then rethrown wrapped in a RuntimeException.
        try {
            if (StringUtils.isBlank(imageData)) {
                out.write(imgData);
            } else {
                out.write(Base64.getDecoder().decode(imageData));
            }
        } catch (Exception e) {
            LoggerContext<Object> loggerContext = new LoggerContext<>();
            loggerContext.setGroupId("scanLog");
            loggerContext.setTargetName("合合TextIn");
            // valueOf requires functionType to be an OcrFunctionEnum constant name, otherwise it
            // throws IllegalArgumentException.
            loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
            loggerContext.setTenant_key(tenantKey);
            loggerContext.setRequestUrl(url);
            loggerContext.setResultDesc(e.getMessage());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(e);
        }
        // Flushing and closing the body completes the request before the reply is read.
        out.flush();
        out.close();

        in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));

        // Lines are joined with no separator, which keeps JSON intact. If the HTTP status is an
        // error, getInputStream throws IOException before any of the code checks below.
        String line;
        while ((line = in.readLine()) != null) {
            result += line;
        }
        in.close();

        // The reply must be a JSON object carrying a code field; code is compared as the string
        // "200", not as a number.
        JSONObject data = JSONObject.parseObject(result);
        String resultCode = data.getString("code");
        String message = data.getString("message");

        StringBuilder logString = new StringBuilder();
        // One log context serves both the failure and the success entry below, so both record the
        // same type, tenant and URL.
        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName("合合TextIn");
        loggerContext.setOperateTypeName(OcrFunctionEnum.valueOf(functionType).getFunctionName());
        loggerContext.setTenant_key(tenantKey);
        loggerContext.setRequestUrl(url);

        //解析结果
        if (!functionType.equalsIgnoreCase("IMAGE")){
            loggerContext.setOld_content(result);
        }
        // Any code other than "200" is logged with the service's code and message and thrown, so
        // nothing is parsed or cached for that reply.
        if (!resultCode.equals("200")) {
            logString.append("OCR服务商【合合TextIn】 接口【").append(nameMap.get(functionType))
                    .append("】调用失败；").append("错误码【").append(resultCode).append("】；").append("错误描述【")
                    .append(message).append("】");
            loggerContext.setResultDesc(logString.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(logString.toString());
        }

        // processResult runs before the success entry is written, so a parse failure throws its
        // own exception and no success is logged.
        resultMap = processResult(data, functionType, isRemote, suffix);
        logString.append("OCR服务商【合合TextIn】接口【").append(nameMap.get(functionType))
                .append("】调用成功");
        loggerContext.setResultDesc(logString.toString());
        ocrLoggerTemplate.write(loggerContext, true);

        // TABLE and TO_WORD results are not cached. For other types, a hash code "ab12" with type
        // ID_CARD stores the map under "ocr_memCache_textIn_ID_CARD_ab12", including packets when
        // isRemote was set.
        if(!functionType.equals(OcrFunctionEnum.TABLE.name())&&!functionType.equals(OcrFunctionEnum.TO_WORD.name())){
            memcacheClient.set("ocr_memCache_textIn_"+functionType+"_"+hashCode, resultMap);
        }
        return resultMap;
    }

    /**
     * Builds the caller-facing map for one function type. Every type found in urlMap except
     * PIC_TO_WORD has a case here, and doScan never passes PIC_TO_WORD. Any exception inside, such
     * as a missing field, a bad cast or an index error, is replaced by one localized failure
     * message, and the original cause is dropped.
     */
    private Map processResult(JSONObject result, String functionType, boolean isRemote, String suffix) {
        HashMap<String, Object> resultMap = new HashMap<>();
        try {
            if (isRemote) {
                // packets holds the whole reply serialized back to JSON text, alongside the parsed
                // fields.
                resultMap.put("packets", result.toJSONString());
            }
            switch (functionType) {
                case "QR_CODE":
                    // QR values are joined by newlines, so items "A" and "B" give "A\nB" and an
                    // empty item_list gives an empty string.
                    JSONArray qrCodeAr = result.getJSONObject("result").getJSONArray("item_list");
                    String content = qrCodeAr.stream().map(obj -> (JSONObject)obj)
                            .map(obj-> obj.getString("value")).collect(Collectors.joining("\n"));
                    resultMap.put("content", content);
                    break;
                case "IMAGE":
                    JSONArray imageAr = result.getJSONObject("result").getJSONArray("lines");
                    ArrayList<Map> linesList = new ArrayList<>();
                    //JSONArray将其内部所有item的值拼在一起
                    String imageContent = imageAr.stream().map(obj -> (JSONObject)obj)
                            .map(obj -> obj.getString("text")).collect(Collectors.joining("\n"));

                    // Each line becomes a map with its text, a copy of its position array and one
                    // entry per character.
                    for (Object lineObject : imageAr) {
                        Map<Object, Object> lineMap = new HashMap<>();
                        JSONObject line = (JSONObject) lineObject;
                        String text = line.getString("text");
                        lineMap.put("text", text);
                        JSONArray linePosition = line.getJSONArray("position");
                        ArrayList<Object> linePositionList = new ArrayList<>();
                        // Copies the position values into a java.util list, so the result holds
                        // plain lists rather than fastjson arrays.
                        for (Object p : linePosition) {
                            linePositionList.add(p);
                        }
                        lineMap.put("position", linePositionList);
                        ArrayList<Map> charsMapList = new ArrayList<>();
                        JSONArray charsPosition = line.getJSONArray("char_positions");
                        // The i-th char_positions entry is paired with the i-th character of the
                        // text. Text "ab" with two positions gives two char maps, while more
                        // positions than characters throws inside charAt and ends in the generic
                        // failure.
                        for (int i = 0; i < charsPosition.size(); i++) {
                            Object p = charsPosition.get(i);
                            Map<Object, Object> charMap = new HashMap<>();
                            JSONArray charPosition = (JSONArray) p;
                            ArrayList<Object> charPositionList = new ArrayList<>();
                            for (Object c : charPosition) {
                                charPositionList.add(c);
                            }
                            charMap.put("char",text.charAt(i));
                            charMap.put("position",charPositionList);
                            charsMapList.add(charMap);
                        }
                        lineMap.put("chars", charsMapList);
                        linesList.add(lineMap);
                    }
                    resultMap.put("lines", linesList);
                    resultMap.put("content", imageContent);
                    break;

                case "ID_CARD":
                    // Only the eight listed keys are copied, under their own names; other keys are
                    // ignored, and a repeated key keeps its last value.
                    JSONArray idCardResult = result.getJSONObject("result").getJSONArray("item_list");
                    for (Object object : idCardResult) {
                        JSONObject obj = (JSONObject) object;
                        String key = obj.getString("key");
                        String value = obj.getString("value");

                        if (StringUtils.isNotBlank(key) && key.equals("name")) {
                            resultMap.put("name", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("sex")) {
                            resultMap.put("sex", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("nationality")) {
                            resultMap.put("nationality", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("birth")) {
                            resultMap.put("birth", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("address")) {
                            resultMap.put("address", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("id_number")) {
                            resultMap.put("id_number", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("issue_authority")) {
                            resultMap.put("issue_authority", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("validate_date")) {
                            resultMap.put("validate_date", value);
                        }
                    }
                    break;
                case "BUSINESS_LICENSE":
                    // License keys are renamed to short snake-case names, for example
                    // BizLicenseCreditCode becomes credit_code, and unlisted keys are ignored.
                    JSONArray licenseResult = result.getJSONObject("result").getJSONArray("item_list");
                    for (Object object : licenseResult) {
                        JSONObject obj = (JSONObject) object;
                        String key = obj.getString("key");
                        String value = obj.getString("value");
                        if (StringUtils.isNotBlank(key) && key.equals("BizLicenseCreditCode")) {
                            resultMap.put("credit_code", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseSerialNumber")) {
                            resultMap.put("serial_number", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseRegistrationCode")) {
                            resultMap.put("registration_code", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseCompanyName")) {
                            resultMap.put("company_name", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseRegCapital")) {
                            resultMap.put("reg_capital", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseCompanyType")) {
                            resultMap.put("company_type", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseStartTime")) {
                            resultMap.put("start_time", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseOwnerName")) {
                            resultMap.put("owner_name", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseAddress")) {
                            resultMap.put("address", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseScope")) {
                            resultMap.put("scope", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseRegistrationDate")) {
                            resultMap.put("registration_date", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseIsCopy")) {
                            resultMap.put("is_copy", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("BizLicenseIsElectronic")) {
                            resultMap.put("is_electronic", value);
                        }
                        // Written once per item whatever its key, so registration_authority exists
                        // exactly when item_list has at least one entry.
                        resultMap.put("registration_authority", "");
                    }
                    break;
                case "BUSINESS_CARD":
                    // Card keys are copied under their own names; every key but company keeps its
                    // last value.
                    JSONArray cardResult = result.getJSONObject("result").getJSONArray("item_list");
                    for (Object object : cardResult) {
                        JSONObject obj = (JSONObject) object;
                        String key = obj.getString("key");
                        String value = obj.getString("value");

                        if (StringUtils.isNotBlank(key) && key.equals("name")) {
                            resultMap.put("name", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("telephone")) {
                            resultMap.put("telephone", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("work_tel")) {
                            resultMap.put("work_tel", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("fax")) {
                            resultMap.put("fax", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("email")) {
                            resultMap.put("email", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("company")) {
                            // company keeps the first non-blank value: items "X" then "Y" give
                            // "X", while a blank first value is replaced by the next one.
                            String company = (String) resultMap.get("company");
                            if(StringUtils.isBlank(company)){
                                resultMap.put("company",value);
                            }
                        }
                        else if (StringUtils.isNotBlank(key) && key.equals("department")) {
                            resultMap.put("department", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("title")) {
                            resultMap.put("title", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("address")) {
                            resultMap.put("address", value);
                        } else if (StringUtils.isNotBlank(key) && key.equals("url")) {
                            resultMap.put("url", value);
                        }
                    }
                    break;
                case "TABLE":
                    JSONObject tableResult = result.getJSONObject("result");
                    // For remote callers the whole result object is returned as content, and no
                    // header or row parsing is done.
                    if (isRemote) {
                        resultMap.put("content", tableResult);
                        break;
                    }

                    JSONArray pages = tableResult.getJSONArray("pages");
                    // colTexts holds the column headers found on the first page and is reused for
                    // every later page.
                    ArrayList<String> colTexts = null;
                    JSONArray table_cells = null;
                    ArrayList allDataList = new ArrayList();
                    for (int x = 0; x < pages.size(); x++) {
                        JSONObject page = pages.getJSONObject(x);
                        JSONArray tables = page.getJSONArray("tables");
                        // A page without tables, or with plain ones only, ends the walk over all
                        // pages. Rows from earlier pages are kept, and later pages are not read.
                        if (tables == null || tables.size() == 0) {
                            break;
                        }
                        //获取正确的tables
                        JSONObject table = null;
                        // Uses the first table on the page whose type is not "plain" and skips the
                        // rest.
                        for (int j = 0; j < tables.size(); j++) {
                            String type = tables.getJSONObject(j).getString("type");
                            if (!type.equals("plain")) {
                                table = tables.getJSONObject(j);
                                break;
                            }
                        }
                        if (table == null) {
                            break;
                        }
                        Integer table_rows = table.getInteger("table_rows");
                        Integer table_cols = table.getInteger("table_cols");
                        table_cells = table.getJSONArray("table_cells");

                        // startNum is the index of the last header cell and startRow is that
                        // header's row; both stay 0 on later pages, where every cell is data.
                        int startNum = 0;
                        int startRow = 0;
                        //获取真正表头
                        if (x == 0) {
                            // The argument only sets capacity; the list is still empty until
                            // header texts are added.
                            colTexts = new ArrayList<>(table_cols);
                            HashMap<Integer, ArrayList<String>> rowTextsMap = new HashMap<>();
                            //获取第一页表头
                            int maxCol = 0;
                            for (int i = 0; i < table_cells.size(); i++) {
                                JSONObject object = table_cells.getJSONObject(i);
                                Integer start_col = object.getInteger("start_col");
                                Integer end_row = object.getInteger("end_row");
                                ArrayList<String> rowTexts = rowTextsMap.get(end_row);
                                if (rowTexts == null) {
                                    rowTexts = new ArrayList<>();
                                    rowTextsMap.put(end_row, rowTexts);
                                }
                                rowTexts.add(table_cells.getJSONObject(i).getString("text"));
                                maxCol = start_col;
                                //获取最完整的表头
                                if (maxCol == table_cols - 1) {
                                    // Header names are matched to columns by their place in this
                                    // list, in the order the cells came, not by each cell's column
                                    // number.
                                    colTexts = rowTexts;
                                    startNum = i;
                                    startRow = end_row;
                                    break;
                                }
                            }
                        }

                        //基于起始Row记录表格内容
                        LinkedHashMap<Object, HashMap> dataMap = new LinkedHashMap<>();
                        for (int i = x == 0 ? startRow + 1 : 0; i < table_rows; i++) {
                            HashMap<Object, Object> rowObject = new HashMap<>();
                            dataMap.put(i, rowObject);
                        }
                        List<HashMap> collect = dataMap.values().stream().collect(Collectors.toList());
                        // The row maps are added to the result before they are filled; the loop
                        // below fills those same map objects through dataMap.
                        allDataList.addAll(collect);
                        //循环完善表格内容
                        for (int i = x == 0 ? startNum + 1 : 0; i < table_cells.size(); i++) {
                            JSONObject cell = table_cells.getJSONObject(i);
                            Integer cellRow = cell.getInteger("end_row");
                            Integer cellCol = cell.getInteger("end_col");
                            String textValue = cell.getString("text");
                            HashMap hashMap = dataMap.get(cellRow);
                            String textName = colTexts.get(cellCol);
                            hashMap.put(textName, textValue);
                        }
                    }
                    // content is one list of row maps covering every page read, in page then row
                    // order.
                    resultMap.put("content", allDataList);
                    break;
                case "TO_WORD":
                    String fileBase64 = "";
                    // If result cannot be read as an object with a docx field, the whole result
                    // field is taken as text instead, so both reply shapes fill content.
                    try {
                        fileBase64 = result.getJSONObject("result").getString("docx");
                    } catch (Exception e) {
                        fileBase64 = result.getString("result");
                    }
                    resultMap.put("content", fileBase64);
                    // The suffix of the uploaded file travels with the document so the caller
                    // knows what was converted.
                    resultMap.put("suffix", suffix);
                    break;
                case "TO_MARKDOWN":
                    String markdown = result.getJSONObject("result").getString("markdown");
                    resultMap.put("markdown",markdown);
                    break;
                case "QUALIFICATIONS":
                    // Each entry in details is read in turn, so a field found in a later entry
                    // overwrites the one from an earlier entry.
                    JSONObject qualityResult = result.getJSONObject("result");
                    JSONArray qualityArray = qualityResult.getJSONArray("details");
                    for (int i = 0; i < qualityArray.size(); i++) {
                        JSONObject qualityObject = qualityArray.getJSONObject(i);
                        JSONObject qualityFields = qualityObject.getJSONObject("fields");
                        Set<String> qualityKeys = qualityFields.keySet();
                        // Each field name is tested against the substrings in this order, and the
                        // first match wins. A name containing both 社会 and 编号 becomes companyCode,
                        // because 社会 is tested first. Only the first value of each field's array
                        // is used.
                        for (String key : qualityKeys) {
                            if (key.contains("证书名称")||key.contains("标题")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("certificateName",qualityFieldValue);
                            }else if (key.contains("企业名称")||key.contains("公司名称")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("companyName",qualityFieldValue);
                            }else if (key.contains("社会")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("companyCode",qualityFieldValue);
                            }else if (key.contains("编号")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("certificateCode",qualityFieldValue);
                            }else if (key.contains("备案日期")||key.contains("发证日期")||key.contains("签发机关日期")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("filingDate",qualityFieldValue);
                            }else if (key.contains("有效日期")||key.contains("有效期")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("effectiveDate",qualityFieldValue);
                            }else if (key.contains("等级")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("ratingLevel",qualityFieldValue);
                            }else if (key.contains("范围")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("scope",qualityFieldValue);
                            }else if (key.contains("评价标准")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("criteria",qualityFieldValue);
                            }else if (key.contains("发证机关")||key.contains("备案机构")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("licenceAuthority",qualityFieldValue);
                            }else if (key.contains("地址")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("address",qualityFieldValue);
                            }else if (key.contains("资本")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("capital",qualityFieldValue);
                            }else if (key.contains("代表人")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("legalRepresentative",qualityFieldValue);
                            }else if (key.contains("性质")){
                                JSONArray qualityValueArray = qualityFields.getJSONArray(key);
                                String qualityFieldValue = qualityValueArray.getJSONObject(0).getString("value");
                                resultMap.put("nature",qualityFieldValue);
                            }
                        }
                        // A non-blank value on the entry's first stamp replaces any
                        // licenceAuthority taken from the fields of that entry.
                        JSONArray stamps = qualityObject.getJSONArray("stamps");
                        if (null != stamps && stamps.size() > 0) {
                            JSONObject stamp = stamps.getJSONObject(0);
                            String stampName = stamp.getString("value");
                            if (StringUtils.isNotBlank(stampName)){
                                resultMap.put("licenceAuthority",stampName);
                            }
                        }
                    }
                    break;
                case "BANK_CARD":
                    ArrayList<Object> bankCardList = new ArrayList<>();
                    JSONObject bankCardResult = result.getJSONObject("result");

                    JSONArray bankCardArray = bankCardResult.getJSONArray("item_list");

                    // Renames the service's bank card keys to the names callers read, for example
                    // card_number to bankCardNumber; item keys outside this map are dropped.
                    HashMap<String, String> bankCardCoverMap = new HashMap<>();
                    bankCardCoverMap.put("type","bankCardType");
                    bankCardCoverMap.put("card_number","bankCardNumber");
                    bankCardCoverMap.put("valid_from","validateFrom");
                    bankCardCoverMap.put("validate","validateEnd");
                    bankCardCoverMap.put("holder_name","holderName");
                    bankCardCoverMap.put("issuer","issuer");

                    // One map collects the fields of every item, so a repeated key keeps its last
                    // value.
                    HashMap<Object, Object> object = new HashMap<>();
                    for (int i = 0; i < bankCardArray.size(); i++) {
                        Iterator<Map.Entry<String, String>> coverMapIterator = bankCardCoverMap.entrySet().iterator();
                        JSONObject bankCardObject = bankCardArray.getJSONObject(i);
                        while (coverMapIterator.hasNext()) {
                            Map.Entry<String, String> next = coverMapIterator.next();
                            String key = next.getKey();
                            String value = next.getValue();
                            if (key.equals(bankCardObject.getString("key"))) {
                                object.put(value, bankCardObject.getString("value"));
                            }
                        }

                    }
                    // info is always a one-element list, even when item_list is empty and the map
                    // stays empty.
                    bankCardList.add(object);
                    resultMap.put("info",bankCardList);
                    break;
            }
            return resultMap;
        } catch (Exception e) {
            // The localized label replaces whatever failed above; its second argument is the text
            // used with label id 273652.
            throw new RuntimeException(SystemEnv.getHtmlLabelName(273652L, "OCR识别失败，请检查文件是否合规"));
        }
    }

    /**
     * 合合excel转pdf
     *
     * @param appId
     * @param secretCode
     * @param imgData
     * @param tenantKey
     * @return
     * @throws IOException
     */
    private String excelToPdf(String appId, String secretCode, byte[] imgData, String tenantKey,String suffix) throws IOException {
        //保存返回的结果
        BufferedReader in = null;
        // Converts a spreadsheet or Word file to PDF through the service and returns the reply's
        // result field. doScan Base64-decodes that field, so it must be Base64 text.
        DataOutputStream out = null;
        String result = "";

        URL realUrl = null;
        //判断是excel还是doc
        if ("xlsx".equalsIgnoreCase(suffix) || "xls".equalsIgnoreCase(suffix) || "csv".equalsIgnoreCase(suffix)){
            // The path is appended to the configured host, so the property must hold a scheme and
            // host with no trailing path.
            realUrl = new URL(environment.getProperty("ocr.provider.textin.host") + "/ai/service/v1/file-convert/excel-to-pdf");
        }else {
            //用于Word
            realUrl = new URL(environment.getProperty("ocr.provider.textin.host") + "/ai/service/v1/file-convert/word-to-pdf");
        }
        //实例化url
        HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
        //设置请求头
        conn.setRequestProperty("connection", "Keep-Alive");
        // Same headers and raw-body upload as doScan, with the same credentials.
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        conn.setRequestProperty("x-ti-app-id", appId);
        conn.setRequestProperty("x-ti-secret-code", secretCode);
        //通过post模式
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setRequestMethod("POST");

        // As in doScan, a failed write is logged under the fixed operation name and rethrown
        // wrapped in a RuntimeException.
        out = new DataOutputStream(conn.getOutputStream());
        try {
            out.write(imgData);
        } catch (Exception e) {

            LoggerContext<Object> loggerContext = new LoggerContext<>();
            loggerContext.setGroupId("scanLog");
            loggerContext.setTargetName("合合TextIn");
            loggerContext.setOperateTypeName("excel转pdf");
            loggerContext.setTenant_key(tenantKey);
            loggerContext.setRequestUrl(realUrl.toString());
            loggerContext.setResultDesc(e.getMessage());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(e);
        }
        out.flush();
        out.close();

        in = new BufferedReader(new InputStreamReader(conn.getInputStream(),"UTF-8"));

        //返回接口信息
        String line;
        // The reply is joined without line breaks before JSON parsing.
        while ((line = in.readLine()) != null) {
            result += line;
        }
        in.close();


        JSONObject data = JSONObject.parseObject(result);
        String resultCode = data.getString("code");
        String message = data.getString("message");

        StringBuilder logString = new StringBuilder();
        LoggerContext<Object> loggerContext = new LoggerContext<>();
        loggerContext.setGroupId("scanLog");
        loggerContext.setTargetName("合合TextIn");
        loggerContext.setOperateTypeName("excel转pdf");
        loggerContext.setTenant_key(tenantKey);
        loggerContext.setRequestUrl(realUrl.toString());

        //解析结果
        loggerContext.setOld_content(result);
        // A code other than "200" is logged and thrown, so doScan stops before its own request.
        if (!resultCode.equals("200")) {
            logString.append("OCR服务商【合合TextIn】 接口【").append("excel转pdf")
                    .append("】调用失败；").append("错误码【").append(resultCode).append("】；").append("错误描述【")
                    .append(message).append("】");
            loggerContext.setResultDesc(logString.toString());
            ocrLoggerTemplate.write(loggerContext, true);
            throw new RuntimeException(logString.toString());
        }

        logString.append("OCR服务商【合合TextIn】接口【").append("excel转pdf")
                .append("】调用成功");
        loggerContext.setResultDesc(logString.toString());
        ocrLoggerTemplate.write(loggerContext, true);
        // Returns the converted PDF as the text of the result field.
        return data.getString("result");
    }


    /**
     * Identifies this provider by the name of the textIn constant of OcrProviderEnum.
     */
    @Override
    public String getType() {
        return OcrProviderEnum.textIn.name();
    }

}
