/*
 * Answers every textIn endpoint from one handler, choosing the reply shape by the last path
 * segment and filling it with what ProviderText reads from the posted bytes instead of recognizing
 * an image; any non-blank app id and secret code pass, where the real service checks them against
 * issued credentials.
 */
package standin.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the textIn API (served by this application, setting ocr.provider.textin.host):
 * the endpoints of TextInOcrScanService's urlMap plus excel-to-pdf and word-to-pdf, answering what
 * ProviderText reads in the posted file; the conversions answer a real PDF or DOCX of that text.
 */
@RestController
@RequestMapping("/standin/textin")
public class TextInApi {

    @PostMapping("/**")
    public Map<String, Object> call(HttpServletRequest request, @RequestBody byte[] data,
                                    @RequestHeader(name = "x-ti-app-id", required = false) String appId,
                                    @RequestHeader(name = "x-ti-secret-code", required = false) String secretCode) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (StringUtils.isAnyBlank(appId, secretCode)) {
            answer.put("code", 40101);
            answer.put("message", "x-ti-app-id or x-ti-secret-code is invalid");
            return answer;
        }
        String api = StringUtils.substringAfterLast(request.getRequestURI(), "/");
        ProviderText text = ProviderText.read(data, 0);
        List<Object> list = new ArrayList<>();
        Object result;
        switch (api) {
            case "qr_code":
                text.lines.forEach(line -> list.add(Map.of("type", "QR_CODE", "value", line)));
                result = Map.of("item_list", list);
                break;
            case "recognize":
                for (int i = 0; i < text.lines.size(); i++) {
                    String line = text.lines.get(i);
                    List<Object> chars = new ArrayList<>();
                    for (int c = 0; c < line.length(); c++) {
                        // Boxes come from line and character indices through ProviderText.box, not
                        // from positions measured in an image.
                        chars.add(ProviderText.box(i, c, c + 1));
                    }
                    list.add(Map.of("text", line, "position", ProviderText.box(i, 0, line.length()), "char_positions", chars));
                }
                result = Map.of("lines", list);
                break;
            case "id_card":
            case "business_license":
            case "business_card":
            case "bank_card":
                text.fields.forEach((key, value) -> list.add(Map.of("key", key, "value", value)));
                result = Map.of("item_list", list);
                break;
            case "multipage":
                for (int page = 1, pages = ProviderText.pages(data); page <= pages; page++) {
                    ProviderText pageText = ProviderText.read(data, page);
                    List<List<String>> rows = pageText.rows;
                    List<Object> cells = new ArrayList<>();
                    int cols = 0;
                    for (int r = 0; r < rows.size(); r++) {
                        cols = Math.max(cols, rows.get(r).size());
                        for (int c = 0; c < rows.get(r).size(); c++) {
                            cells.add(Map.of("start_row", r, "end_row", r, "start_col", c, "end_col", c, "text", rows.get(r).get(c)));
                        }
                    }
                    // a page of text lines and no table rows holds one plain (text) table
                    Object plain = pageText.lines.isEmpty() ? List.of() : List.of(Map.of("type", "plain", "lines", pageText.lines));
                    list.add(Map.of("page_id", page, "tables", rows.isEmpty() ? plain : List.of(Map.of("type", "table_with_line",
                            "table_rows", rows.size(), "table_cols", cols, "table_cells", cells))));
                }
                result = Map.of("pages", list);
                break;
            case "pdf-to-word":
                result = Base64.getEncoder().encodeToString(ProviderText.docx(text.lines));
                break;
            case "doc_restore":
                result = Map.of("docx", Base64.getEncoder().encodeToString(ProviderText.docx(text.lines)));
                break;
            case "pdf_to_markdown":
                result = Map.of("markdown", String.join("\n\n", text.lines));
                break;
            case "credentials":
                Map<String, Object> fields = new LinkedHashMap<>();
                text.fields.forEach((key, value) -> fields.put(key, List.of(Map.of("value", value))));
                result = Map.of("details", List.of(Map.of("fields", fields, "stamps", List.of())));
                break;
            case "excel-to-pdf":
            case "word-to-pdf":
                result = Base64.getEncoder().encodeToString(ProviderText.pdf(text.lines));
                break;
            default:
                answer.put("code", 40004);
                answer.put("message", "unknown api " + api);
                return answer;
        }
        answer.put("code", 200);
        answer.put("message", "success");
        answer.put("result", result);
        return answer;
    }
}
