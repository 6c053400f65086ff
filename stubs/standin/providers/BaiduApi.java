/*
 * Answers are built from the text already stored in the uploaded file, not from recognizing its
 * pixels as the real OCR service does, so a plain photo gives only whatever its bytes read as
 * UTF-8.
 */
package standin.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the baidu OCR API (served by this application, setting ocr.provider.baidu.host):
 * the token endpoint and the seven OCR endpoints that BaiduCloudOcrScanService calls, answering
 * what ProviderText reads in the sent image or PDF page.
 */
@RestController
@RequestMapping("/standin/baidu")
public class BaiduApi {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @PostMapping("/oauth/2.0/token")
    public Map<String, Object> token(@RequestParam(name = "client_id", required = false) String clientId,
                                     @RequestParam(name = "client_secret", required = false) String clientSecret) {
        // Any non-blank client id and secret get a token here, while the real service rejects
        // credentials it does not know.
        if (StringUtils.isAnyBlank(clientId, clientSecret)) {
            return Map.of("error", "invalid_client", "error_description", "unknown client id");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        // Tokens issued here never expire even though expires_in is reported, while the real
        // service stops accepting a token once that many seconds pass.
        return Map.of("access_token", token, "expires_in", 2592000);
    }

    @PostMapping("/rest/2.0/ocr/v1/{api}")
    public Map<String, Object> ocr(@PathVariable String api, @RequestParam("access_token") String token,
                                   @RequestParam(required = false) String image,
                                   @RequestParam(name = "pdf_file", required = false) String pdfFile,
                                   @RequestParam(name = "pdf_file_num", defaultValue = "1") int pdfFileNum) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!tokens.contains(token)) {
            answer.put("error_code", 110);
            answer.put("error_msg", "Access token invalid or no longer valid");
            return answer;
        }
        byte[] data = Base64.getDecoder().decode(image != null ? image : pdfFile);
        ProviderText text = ProviderText.read(data, image != null ? 0 : pdfFileNum);
        List<Object> list = new ArrayList<>();
        Map<String, Object> words = new LinkedHashMap<>();
        text.fields.forEach((key, value) -> words.put(key, Map.of("words", value)));
        switch (api) {
            case "qrcode":
                answer.put("codes_result", List.of(Map.of("type", "QR_CODE", "text", text.lines)));
                break;
            case "webimage_loc":
                for (int i = 0; i < text.lines.size(); i++) {
                    String line = text.lines.get(i);
                    List<Object> polygon = new ArrayList<>();
                    List<Integer> box = ProviderText.box(i, 0, line.length());
                    for (int p = 0; p < 8; p += 2) {
                        polygon.add(Map.of("x", box.get(p), "y", box.get(p + 1)));
                    }
                    List<Object> chars = new ArrayList<>();
                    for (int c = 0; c < line.length(); c++) {
                        List<Integer> charBox = ProviderText.box(i, c, c + 1);
                        // Every character gets the same 20 by 24 box here, while the real service
                        // measures each character where it lies in the image.
                        chars.add(Map.of("char", String.valueOf(line.charAt(c)), "location", Map.of("left", charBox.get(0),
                                "top", charBox.get(1), "width", 20, "height", 24)));
                    }
                    list.add(Map.of("words", line, "poly_location", polygon, "chars", chars));
                }
                answer.put("words_result", list);
                break;
            case "multi_idcard":
                boolean back = text.fields.containsKey("签发机关") || text.fields.containsKey("失效日期");
                answer.put("words_result", List.of(Map.of("card_info", Map.of("card_type", back ? "idcard_back" : "idcard_front"),
                        "card_result", words)));
                break;
            case "business_license":
                answer.put("words_result", words);
                break;
            case "table":
                for (int r = 0; r < text.rows.size(); r++) {
                    for (int c = 0; c < text.rows.get(r).size(); c++) {
                        list.add(Map.of("row_start", r, "row_end", r + 1, "col_start", c, "col_end", c + 1,
                                "words", text.rows.get(r).get(c)));
                    }
                }
                answer.put("tables_result", list.isEmpty() ? List.of() : List.of(Map.of("body", list)));
                break;
            case "bankcard":
                answer.put("result", text.fields);
                break;
            case "waybill":
                Map<String, Object> waybill = new LinkedHashMap<>();
                text.fields.forEach((key, value) -> waybill.put(key, List.of(Map.of("word", value))));
                answer.put("words_result", List.of(waybill));
                break;
            default:
                answer.put("error_code", 3);
                answer.put("error_msg", "Unsupported openapi method");
                return answer;
        }
        answer.put("log_id", System.nanoTime());
        return answer;
    }
}
