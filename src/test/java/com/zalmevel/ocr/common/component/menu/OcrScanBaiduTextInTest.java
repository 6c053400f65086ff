/*
 * Drives scanning end to end for the baidu and textIn providers: per-function field extraction,
 * Base64 input, ID card front and back merging, multi-page and spreadsheet tables, Word
 * conversion, caching, batch processing and error messages. Fixture files are put as text and
 * answers are checked by JSONPath or exact message, with OutputCaptureExtension reading log lines
 * where a behaviour shows only in logging.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class OcrScanBaiduTextInTest extends OcrTestSupport {
    /**
     * Complete configs for the two providers; the error test varies them by blanking or omitting
     * one key.
     */
    static final Map<String, String> BAIDU = Map.of("client_id", "id", "client_secret", "secret");
    static final Map<String, String> TEXTIN = Map.of("x-ti-app-id", "app", "x-ti-secret-code", "code");
    /**
     * One %s and one %1$s both take the first argument, so formatting with A1 yields 91A1 in the
     * credit code line and CoA1 as the company name the license case reads back.
     */
    static final String LICENSE = "社会信用代码: 91%s\n证件编号: 1\n单位名称: Co%1$s\n注册资本: 1\n类型: 1\n成立日期: 1\n法人: 1\n地址: 1\n经营范围: 1\n登记机关: 1";

    /** Scans, for each function, two files made from the text template and checks the answer's field at path. */
    private void assertEachFunction(String user, Map<String, List<String>> cases) throws IOException {
        // Each case's list holds the text template, a JSONPath into the scan answer and the
        // expected template; scanning two values per function shows the field follows the file
        // content, and each file name carries the value so the two files differ.
        for (Map.Entry<String, List<String>> c : cases.entrySet()) {
            for (String value : List.of("A1", "B2")) {
                String id = put(c.getKey() + value + ".png", String.format(c.getValue().get(0), value));
                JSONObject result = scan(user, c.getKey(), id);
                assertThat(JSONPath.eval(result, c.getValue().get(1))).as(c.getKey() + " " + result)
                        .hasToString(String.format(c.getValue().get(2), value));
            }
        }
    }

    @Test
    void everyBaiduFunctionAnswersTheFieldsOfTheFile() throws IOException {
        useProvider("b1:1", "baidu", BAIDU);
        // The baidu set runs from QR_CODE to EXPRESS_WAYBILL; field names such as waybilNnumber
        // are matched exactly as the answer spells them.
        assertEachFunction("b1:1", Map.of(
                "QR_CODE", List.of("QR-%s", "$.data.content", "QR-%s"),
                "IMAGE", List.of("Line %s\nx", "$.data.lines[0].text", "Line %s"),
                "ID_CARD", List.of("姓名: %s\n性别: 男", "$.data.name", "%s"),
                "BUSINESS_LICENSE", List.of(LICENSE, "$.data.company_name", "Co%s"),
                "TABLE", List.of("Name|Age\n%s|1", "$.data.content[0].Name", "%s"),
                "BANK_CARD", List.of("bank_card_number: 6222%s", "$.data.info[0].bankCardNumber", "6222%s"),
                "EXPRESS_WAYBILL", List.of("waybill_number: SF%s", "$.data.expressList[0].waybilNnumber", "SF%s")));
    }

    @Test
    void everyTextInFunctionAnswersTheFieldsOfTheFile() throws IOException {
        useProvider("x1:1", "textIn", TEXTIN);
        // The textIn set adds BUSINESS_CARD, TO_MARKDOWN and QUALIFICATIONS, lacks
        // EXPRESS_WAYBILL, and uses its own labels such as BizLicenseCompanyName.
        assertEachFunction("x1:1", Map.of(
                "QR_CODE", List.of("QR-%s", "$.data.content", "QR-%s"),
                "IMAGE", List.of("Line %s\nx", "$.data.lines[0].text", "Line %s"),
                "ID_CARD", List.of("name: %s\nsex: 男", "$.data.name", "%s"),
                "BUSINESS_LICENSE", List.of("BizLicenseCompanyName: Co%s", "$.data.company_name", "Co%s"),
                "BUSINESS_CARD", List.of("name: %s\ncompany: X", "$.data.name", "%s"),
                "TABLE", List.of("Name|Age\n%s|1", "$.data.content[0].Name", "%s"),
                "TO_MARKDOWN", List.of("# %s", "$.data.markdown", "# %s"),
                "QUALIFICATIONS", List.of("证书名称: C%s", "$.data.certificateName", "C%s"),
                "BANK_CARD", List.of("card_number: 6222%s", "$.data.info[0].bankCardNumber", "6222%s")));
    }

    @Test
    void base64ImagesScanThroughBothProviders() {
        // URL-encoded because Base64 can contain +, / and =, and a raw + in a query string is read
        // as a space.
        String image = URLEncoder.encode(Base64.getEncoder().encodeToString("Seen in base64 ~~>>??".getBytes()), StandardCharsets.UTF_8);
        useProvider("b2:1", "baidu", BAIDU);
        useProvider("x2:1", "textIn", TEXTIN);
        for (String user : List.of("b2:1", "x2:1")) {
            // The Base64 text goes in base64Files instead of fileIds, and content must equal the
            // original text for both providers.
            JSONObject result = call(user, "scan/process?functionType=IMAGE&base64Files=" + image, null);
            assertThat(result.getJSONObject("data").getString("content")).as(user).isEqualTo("Seen in base64 ~~>>??");
        }
    }

    @Test
    void idCardMergesFrontAndBack() throws IOException {
        useProvider("b3:1", "baidu", BAIDU);
        String front = put("front.jpg", "姓名: 张三\n公民身份号码: 110101");
        String back = put("back.jpg", "签发机关: 某公安局\n签发日期: 2020.01.01\n失效日期: 2030.01.01");
        // Two ids in one ID_CARD scan are merged into one card: the front supplies name and
        // id_number, the back issue_authority, and validate_date joins the issue and expiry values
        // with a hyphen.
        JSONObject card = scan("b3:1", "ID_CARD", front + "," + back).getJSONObject("data");
        assertThat(card).containsEntry("name", "张三").containsEntry("id_number", "110101")
                .containsEntry("issue_authority", "某公安局").containsEntry("validate_date", "2020.01.01-2030.01.01");
    }

    @Test
    void tableOfTwoPagePdfThroughBaiduKeepsPageOnesHeader() throws IOException {
        useProvider("b4:1", "baidu", BAIDU);
        // Page two holds only Bob|40 with no header row, yet its row is keyed by page one's Name
        // and Age columns; the exact string also fixes Age before Name in the serialized rows.
        JSONObject table = scan("b4:1", "TABLE", put("table.pdf", pdf("Name|Age\nAnn|30", "Bob|40"))).getJSONObject("data");
        assertThat(table.getJSONArray("column")).containsExactly("Name", "Age");
        assertThat(table.getJSONArray("content").toJSONString()).isEqualTo("[{\"Age\":\"30\",\"Name\":\"Ann\"},{\"Age\":\"40\",\"Name\":\"Bob\"}]");
    }

    @Test
    void tableOfXlsxThroughTextInGoesThroughExcelToPdf(CapturedOutput output) throws IOException {
        useProvider("x3:1", "textIn", TEXTIN);
        String xlsx = put("sheet.xlsx", xlsx(new String[]{"Name", "Age"}, new String[]{"Cid", "50"}));
        // An xlsx table reaches textIn only after an excel-to-PDF conversion, whose success log
        // line the captured output must contain.
        assertThat(scan("x3:1", "TABLE", xlsx).getJSONObject("data").getJSONArray("content").toJSONString())
                .isEqualTo("[{\"Age\":\"50\",\"Name\":\"Cid\"}]");
        assertThat(output).contains("接口【excel转pdf】调用成功");
        // A second page holding only prose adds no rows, so this two-page PDF still yields the
        // single Dan row.
        assertThat(scan("x3:1", "TABLE", put("notes.pdf", pdf("Name|Age\nDan|60", "Notes only"))).getJSONObject("data")
                .getJSONArray("content").toJSONString()).isEqualTo("[{\"Age\":\"60\",\"Name\":\"Dan\"}]");
    }

    @Test
    void toWordUploadsDocxFilesOfPdfAndOfMergedImages() throws IOException {
        useProvider("x4:1", "textIn", TEXTIN);
        // A PDF converts to one docx named after it, report.docx, whose text keeps both lines.
        JSONArray fromPdf = scan("x4:1", "TO_WORD", put("report.pdf", pdf("Quarterly report\nAll good"))).getJSONObject("data").getJSONArray("files");
        assertThat(fromPdf.getJSONObject(0).getString("name")).isEqualTo("report.docx");
        try (XWPFDocument docx = new XWPFDocument(new ByteArrayInputStream(file(fromPdf.getJSONObject(0).getString("fileid"))))) {
            assertThat(new XWPFWordExtractor(docx).getText()).contains("Quarterly report").contains("All good");
        }
        String images = put("page1.png", png(20, 10, Color.WHITE)) + "," + put("page2.png", png(30, 10, Color.BLACK));
        // Two images in one TO_WORD scan merge into a single docx named after the first,
        // page1.docx; reopening and closing it only checks that it parses.
        JSONArray fromImages = scan("x4:1", "TO_WORD", images).getJSONObject("data").getJSONArray("files");
        assertThat(fromImages).hasSize(1);
        assertThat(fromImages.getJSONObject(0).getString("name")).isEqualTo("page1.docx");
        new XWPFDocument(new ByteArrayInputStream(file(fromImages.getJSONObject(0).getString("fileid")))).close();
    }

    @Test
    void repeatedScanAnswersFromTheCache(CapturedOutput output) throws IOException {
        useProvider("b5:1", "baidu", BAIDU);
        String id = put("cached.png", "cached text");
        JSONObject first = scan("b5:1", "IMAGE", id);
        // The first scan must not log the cache message; the second must return an identical
        // answer and log it.
        assertThat(output).doesNotContain("从缓存中获取到OCR服务商【百度智能云】");
        assertThat(scan("b5:1", "IMAGE", id)).isEqualTo(first);
        assertThat(output).contains("从缓存中获取到OCR服务商【百度智能云】接口【图片文字识别】的返回结果");
    }

    @Test
    void batchProcessReportsRateAndResults() throws Exception {
        useProvider("b6:1", "baidu", BAIDU);
        String ids = put("one.png", "one") + "," + put("two.png", "two") + "," + put("three.png", "three") + ",404404";
        // The batch answers at once with dataKey for the results and rateKey for progress, and the
        // results are polled for afterwards.
        JSONObject keys = call("b6:1", "scan/batchProcess?functionType=IMAGE&fileIds=" + ids, null).getJSONObject("data");
        Object data = null;
        // Polls at most 100 times with 100 ms sleeps, about 10 seconds in all, until the data key
        // holds a value.
        for (int i = 0; i < 100 && data == null; i++) {
            Thread.sleep(100);
            data = call("b6:1", "scan/getBatchProcessResult?cacheKey=" + keys.getString("dataKey"), null).get("data");
        }
        // Rate 1.0 means all four ids were handled, including the unknown 404404, which lands in
        // msg instead of content.
        assertThat(call("b6:1", "scan/getBatchProcessResult?cacheKey=" + keys.getString("rateKey"), null).getDouble("data")).isEqualTo(1.0);
        assertThat(JSONPath.eval(data, "$.content")).asList().containsExactlyInAnyOrder("one", "two", "three");
        assertThat(JSONPath.eval(data, "$.msg")).asList().containsExactly("fileIds（文件id集）【404404】不正确，系统中找不到【id=404404】的文件");
    }

    @Test
    void scanErrorsAnswerTheCodesMessages() throws IOException {
        useProvider("b7:1", "baidu", BAIDU);
        String id = put("err.png", "x");
        String functionTypeMsg = "functionType（OCR功能类型）不能为空";
        // A blank and an unknown function type give the same message; no ids gives the both-empty
        // message; two ids for IMAGE are refused since only ID_CARD and TO_WORD take several;
        // INVOICE has no provider set for this user.
        assertThat(scan("b7:1", "", id).getString("msg")).startsWith(functionTypeMsg);
        assertThat(scan("b7:1", "FOO", id).getString("msg")).startsWith(functionTypeMsg);
        assertThat(scan("b7:1", "IMAGE", "").getString("msg")).isEqualTo("fileIds（文件id集）与base64Files（Base64格式的文件内容集）不能同时为空");
        assertThat(scan("b7:1", "IMAGE", id + "," + id).getString("msg")).startsWith("当functionType不为ID_CARD（身份证识别）或TO_WORD(转PDF)时，最多支持传递1个");
        assertThat(scan("b7:1", "INVOICE", id).getString("msg")).startsWith("OCR功能【发票识别】未配置使用服务商或未启用");

        // A null config leaves baidu without keys, so the function's provider counts as not
        // enabled or not configured.
        useProvider("b8:1", "baidu", null);
        assertThat(scan("b8:1", "IMAGE", id).getString("msg")).startsWith("OCR功能【图片文字识别】配置的使用服务商【百度智能云】未启用或未配置服务商调用密钥");

        // With an empty client_secret the provider itself answers error 110, and its code and text
        // are passed through in the message.
        useProvider("b9:1", "baidu", Map.of("client_id", "id", "client_secret", ""));
        assertThat(scan("b9:1", "IMAGE", id).getString("msg"))
                .isEqualTo("OCR服务商【百度智能云】接口【网络图片文字识别】调用失败；错误码【110】；错误描述【Access token invalid or no longer valid】");
        // Omitting x-ti-secret-code makes textIn answer 40101, passed through the same way.
        useProvider("x9:1", "textIn", Map.of("x-ti-app-id", "app"));
        assertThat(scan("x9:1", "IMAGE", id).getString("msg")).startsWith("OCR服务商【合合TextIn】 接口【网络图片文字识别】调用失败；错误码【40101】");
    }
}
