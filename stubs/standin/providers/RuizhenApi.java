/*
 * Answers extraction requests with the fields ProviderText reads from the posted bytes; any
 * non-blank key and secret pass, where the real service checks them.
 */
package standin.providers;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for the ruizhen API (served by this application, setting ocr.provider.ruizhen.host):
 * resume and invoice extraction of the posted file, whose fields ProviderText reads.
 */
@RestController
@RequestMapping("/standin/ruizhen")
public class RuizhenApi {

    @PostMapping("/api/extract/{type}")
    public Map<String, Object> extract(@PathVariable String type, @RequestBody byte[] data,
                                       @RequestHeader(name = "app-key", required = false) String appKey,
                                       @RequestHeader(name = "app-secret", required = false) String appSecret) throws IOException {
        if (StringUtils.isAnyBlank(appKey, appSecret)) {
            return Map.of("code", 401, "msg", "app-key或app-secret无效");
        }
        if (!type.equals("resume") && !type.equals("invoice")) {
            return Map.of("code", 404, "msg", "不支持的类型" + type);
        }
        return Map.of("code", 0, "msg", "success", "data", ProviderText.read(data, 0).fields);
    }
}
