/*
 * Covers the qianliling and ruizhen providers through the application's own endpoints: field
 * extraction per function, documents that point at a body file, contract comparison pages and
 * provider error messages. The qianliling config routes its ip to the running test server, and
 * contract comparison first needs that function assigned to qianliling in settings.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.web.client.RestTemplate;

class OcrScanQianlilingRuizhenTest extends OcrTestSupport {

    /**
     * Returns a mutable HashMap so a test can blank a key afterwards; ip points at the test
     * server's port so doScan's host override sends the calls there, and mobile is added only when
     * given.
     */
    private Map<String, String> qianliling(String mobile) {
        Map<String, String> config = new HashMap<>(Map.of("secretId", "id", "secretKey", "key",
                "ip", "http://localhost:" + port + "/standin/qianliling"));
        if (mobile != null) {
            config.put("mobile", mobile);
        }
        return config;
    }

    /**
     * Posts the whole function list back: CONTRACT_COMPARE gets provider qianliling and check
     * true, and every other function keeps check true only if its enableStatus is 1, so existing
     * settings survive the update.
     */
    private void assignContractCompare(String user) {
        JSONArray functions = call(user, "ocrSetting/selectAllFunctions", null).getJSONArray("data");
        for (Object function : functions) {
            JSONObject f = (JSONObject) function;
            if (f.getString("functionId").equals("CONTRACT_COMPARE")) {
                f.put("providerId", "qianliling");
            }
            f.put("check", f.getIntValue("enableStatus") == 1 || f.getString("functionId").equals("CONTRACT_COMPARE"));
        }
        call(user, "ocrSetting/updateAllFunctions", functions);
    }

    @Test
    void qianlilingExtractsTheFieldsOfTheFile() throws IOException {
        useProvider("q1:1", "qianliling", qianliling("13800000000"));
        for (String function : List.of("CONTRACT_EXTRACTION", "BANK_RECEIPT", "RESUME_EXTRACTION", "INVOICE", "IMAGE", "ID_CARD",
                "BUSINESS_LICENSE", "BANK_CARD")) {
            String id = put(function + ".txt", "Subject: " + function + "\nplain line");
            JSONObject data = scan("q1:1", function, id).getJSONObject("data");
            // Each function returns the Subject line as a field and the whole file text as
            // content.
            assertThat(data).as(function).containsEntry("Subject", function).containsEntry("content", "Subject: " + function + "\nplain line");
            if (function.equals("RESUME_EXTRACTION")) {
                // Only RESUME_EXTRACTION also echoes the scanned file id.
                assertThat(data.getString("fileId")).isEqualTo(id);
            }
        }
    }

    @Test
    void contractExtractionOfADocumentReadsItsBodyFile() throws IOException {
        useProvider("q2:1", "qianliling", qianliling("13800000000"));
        String body = put("body.txt", "Party: Doc body");
        // The document id is body plus 1 and its file holds the body file's id, so for body 55 the
        // file doc_551 holds 55 and the scan reads body.txt through it.
        Files.writeString(FILES.resolve("doc_" + body + "1"), body);
        assertThat(scan("q2:1", "CONTRACT_EXTRACTION_DOC", body + "1").getJSONObject("data")).containsEntry("Party", "Doc body");
        // An unknown document id answers the document-specific message.
        assertThat(scan("q2:1", "CONTRACT_EXTRACTION_DOC", "987654").getString("msg"))
                .isEqualTo("fileIds（文档id集）【987654】不正确，系统中找不到【id=987654】的文档");
    }

    @Test
    void ruizhenExtractsResumesAndInvoices() throws IOException {
        useProvider("r1:1", "ruizhen", Map.of("appKey", "key", "appSecret", "secret"));
        String resume = put("resume.txt", "姓名: 王五\n学历: 本科");
        JSONObject data = scan("r1:1", "RESUME_EXTRACTION", resume).getJSONObject("data");
        assertThat(data).containsEntry("姓名", "王五").containsEntry("学历", "本科");
        assertThat(data.getString("fileId")).isEqualTo(resume);
        assertThat(scan("r1:1", "INVOICE", put("invoice.txt", "发票号码: 0042")).getJSONObject("data")).containsEntry("发票号码", "0042");
    }

    @Test
    void contractCompareAnswersThePageOfTheDifferingLines() throws IOException {
        useProvider("q3:1", "qianliling", qianliling("13800000000"));
        assignContractCompare("q3:1");
        // Baseline count of ocr-compare temporary entries before any comparison runs.
        long copies = tempEntries(name -> name.startsWith("ocr-compare"));
        String ori = put("compare-ori.txt", "Party A: Acme\nPrice: 100");
        String fresh = put("compare-new.txt", "Party A: Acme\nPrice: 120");
        Files.writeString(FILES.resolve("doc_" + fresh + "9"), fresh);
        // The new side is a document wrapping fresh, typed CONTRACT_COMPARE_DOC; data is a URL to
        // a rendered comparison page.
        String url = call("q3:1", "scan/contractCompare", Map.of("oriFileId", ori, "oriFileType", "CONTRACT_COMPARE",
                "newFileId", fresh + "9", "newFileType", "CONTRACT_COMPARE_DOC")).getString("data");
        String page = new RestTemplate().getForObject(java.net.URI.create(url), String.class);
        // The page names both files and shows only the changed Price lines, not the shared Acme
        // line.
        assertThat(page).contains("compare-ori.txt / compare-new.txt").contains("- Price: 100").contains("+ Price: 120")
                .doesNotContain("Acme");

        // A second file also named compare-ori.txt, stored in another folder, checks that equal
        // names on both sides still compare and that no temporary copy or working-directory file
        // is left behind.
        String same = put(FILES.resolve("other"), "compare-ori.txt", "Party A: Acme\nPrice: 120".getBytes());
        url = call("q3:1", "scan/contractCompare", Map.of("oriFileId", ori, "oriFileType", "CONTRACT_COMPARE",
                "newFileId", same, "newFileType", "CONTRACT_COMPARE")).getString("data");
        assertThat(new RestTemplate().getForObject(java.net.URI.create(url), String.class)).contains("- Price: 100").contains("+ Price: 120");
        assertThat(tempEntries(name -> name.startsWith("ocr-compare"))).isEqualTo(copies);
        assertThat(Path.of("compare-ori.txt")).doesNotExist();
        // An unknown new file id fails at the upload step with this message.
        assertThat(call("q3:1", "scan/contractCompare", Map.of("oriFileId", ori, "oriFileType", "CONTRACT_COMPARE",
                "newFileId", "31313", "newFileType", "CONTRACT_COMPARE")).getString("msg")).isEqualTo("OCR上传文件至千里聆发生异常");
    }

    @Test
    void providerErrorsAnswerTheCodesMessages() throws IOException {
        String id = put("any.txt", "Name: x");
        // Without mobile, the qianliling provider counts as not configured for contract
        // comparison.
        useProvider("q4:1", "qianliling", qianliling(null));
        assignContractCompare("q4:1");
        assertThat(call("q4:1", "scan/contractCompare", Map.of("oriFileId", id, "oriFileType", "CONTRACT_COMPARE",
                "newFileId", id, "newFileType", "CONTRACT_COMPARE")).getString("msg"))
                .startsWith("OCR功能【合同比对】配置的使用服务商【千里聆】未启用或未配置服务商调用密钥");

        Map<String, String> noSecretId = qianliling("13800000000");
        noSecretId.put("secretId", "");
        useProvider("q5:1", "qianliling", noSecretId);
        // A blank secretId reaches qianliling, which answers code 4001 that call turns into this
        // exact message.
        assertThat(scan("q5:1", "INVOICE", id).getString("msg")).isEqualTo("OCR服务商【千里聆】接口【发票识别】调用失败；错误码【4001】；错误描述【appKey无效】");

        useProvider("r2:1", "ruizhen", Map.of("appKey", "key"));
        // A ruizhen config without appSecret gets code 401 back.
        assertThat(scan("r2:1", "INVOICE", id).getString("msg")).startsWith("OCR服务商【睿真】接口【发票识别】调用失败；错误码【401】");
    }
}
