package standin.providers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.util.HtmlUtils;

/**
 * Stand-in for the qianliling API (served by this application; the access config's ip points at
 * it): open token, file upload, extraction of an uploaded file as ProviderText reads it, and the
 * contract comparison page showing both files' names and the lines that differ.
 */
@RestController
@RequestMapping("/standin/qianliling")
public class QianlilingApi {
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, Upload> files = new ConcurrentHashMap<>();

    private record Upload(String name, byte[] data) {
    }

    @PostMapping("/rpa/open/api/token/applyNoUser")
    public Map<String, Object> token(@RequestBody Map<String, String> body) {
        if (StringUtils.isAnyBlank(body.get("appKey"), body.get("sign"))) {
            return Map.of("code", "4001", "msg", "appKey无效", "data", Map.of());
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return Map.of("code", "0000", "msg", "success", "data", Map.of("openToken", token));
    }

    @PostMapping("/open/rpa/api/upload/uploadFile")
    public Map<String, Object> upload(@RequestParam String openToken, @RequestParam MultipartFile file) throws IOException {
        if (!tokens.contains(openToken)) {
            return Map.of("code", "4002", "msg", "openToken无效");
        }
        String id = UUID.randomUUID().toString();
        files.put(id, new Upload(file.getOriginalFilename(), file.getBytes()));
        return Map.of("code", "0000", "msg", "success", "data", id);
    }

    @PostMapping("/open/rpa/api/ai/extract")
    public Map<String, Object> extract(@RequestParam String openToken, @RequestParam String fileId,
                                       @RequestParam String type) throws IOException {
        if (!tokens.contains(openToken) || !files.containsKey(fileId)) {
            return Map.of("code", "4002", "msg", "openToken或文件无效");
        }
        ProviderText text = ProviderText.read(files.get(fileId).data(), 0);
        Map<String, Object> data = new LinkedHashMap<>(text.fields);
        data.put("content", String.join("\n", text.lines));
        return Map.of("code", "0000", "msg", "success", "data", data);
    }

    @GetMapping(value = "/app-aiservice/contract_comparision", produces = "text/html;charset=UTF-8")
    public String compare(@RequestParam String openToken, @RequestParam String basicFileId,
                          @RequestParam String targetFileId) throws IOException {
        Upload basic = files.get(basicFileId);
        Upload target = files.get(targetFileId);
        if (!tokens.contains(openToken) || basic == null || target == null) {
            return "<html><body>openToken或文件无效</body></html>";
        }
        List<String> basicLines = ProviderText.read(basic.data(), 0).lines;
        List<String> targetLines = ProviderText.read(target.data(), 0).lines;
        List<String> page = new ArrayList<>();
        page.add("<h1>" + HtmlUtils.htmlEscape(basic.name()) + " / "
                + HtmlUtils.htmlEscape(target.name()) + "</h1>");
        basicLines.stream().filter(line -> !targetLines.contains(line))
                .forEach(line -> page.add("<p class=\"removed\">- " + HtmlUtils.htmlEscape(line) + "</p>"));
        targetLines.stream().filter(line -> !basicLines.contains(line))
                .forEach(line -> page.add("<p class=\"added\">+ " + HtmlUtils.htmlEscape(line) + "</p>"));
        return "<html><body>" + String.join("\n", page) + "</body></html>";
    }
}
