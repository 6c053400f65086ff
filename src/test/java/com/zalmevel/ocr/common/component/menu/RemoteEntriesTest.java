/*
 * Calls the scan and provider-check services directly as Spring beans, plus the ESB entry, which
 * reads the tenant from the RPC context instead of taking it as an argument. Each test first
 * configures baidu for its own tenant over HTTP with OcrScanBaiduTextInTest.BAIDU, so IMAGE is
 * served and INVOICE is not. The input files hold plain text, and the recognised content is
 * expected to equal that text.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.esb.api.rpc.EsbServerlessRpcRemoteInterface;
import com.zalmevel.framework.rpc.context.impl.TenantRpcContext;
import com.zalmevel.ocr.common.coponent.api.service.RemoteOcrScanService;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

class RemoteEntriesTest extends OcrTestSupport {

    /**
     * The qualifier picks this named implementation among the beans of the interface.
     */
    @Autowired
    @Qualifier("remoteOcrScanServiceImpl")
    private RemoteOcrScanService remote;

    @Autowired
    @Qualifier("ocrScanEsbServerlessImpl")
    private EsbServerlessRpcRemoteInterface esb;

    @Test
    void doScanAnswersTheResultWithTheRawProviderAnswer() throws IOException {
        useProvider("e1:1", "baidu", OcrScanBaiduTextInTest.BAIDU);
        // Arguments are tenant, employee, function, file ids and base64 content; here a file id is
        // given with no base64.
        WeaResult<Object> result = remote.doScan("e1", 1L, "IMAGE", put("rpc.png", "Remote line"), null);
        Map<?, ?> data = (Map<?, ?>) result.getData();
        assertThat(data.get("content")).isEqualTo("Remote line");
        // packets carries the provider's raw answer as a JSON string: one words_result entry for
        // the single line.
        assertThat(JSONObject.parseObject((String) data.get("packets")).getJSONArray("words_result")).hasSize(1);
        String base64 = Base64.getEncoder().encodeToString("Base64 line".getBytes());
        // With no file id, the base64 string is scanned, and its text must appear in the raw
        // answer.
        assertThat(((Map<?, ?>) remote.doScan("e1", 1L, "IMAGE", null, base64).getData()).get("packets").toString()).contains("Base64 line");
        // INVOICE is neither assigned nor enabled, so a failed result names the function in its
        // message.
        WeaResult<Object> disabled = remote.doScan("e1", 1L, "INVOICE", put("rpc2.png", "x"), null);
        assertThat(disabled.isStatus()).isFalse();
        assertThat(disabled.getMsg()).startsWith("OCR功能【发票识别】未配置使用服务商或未启用");
    }

    @Test
    void checkProviderAnswersPerFunction() {
        useProvider("e2:1", "baidu", OcrScanBaiduTextInTest.BAIDU);
        assertThat(remote.checkProvider("e2", "IMAGE").getData()).isEqualTo(true);
        assertThat(remote.checkProvider("e2", "INVOICE").getData()).isEqualTo(false);
    }

    @Test
    void esbExecuteScansForTheTenantOfTheRpcContext() throws IOException {
        useProvider("e3:1", "baidu", OcrScanBaiduTextInTest.BAIDU);
        String id = put("esb.png", "ESB line");
        // Sets the tenant for the next execute call on this thread; the arguments carry only the
        // employee, function and file ids.
        TenantRpcContext.setTenantKey("e3");
        Map<String, Object> data = esb.execute(Map.of("employeeId", "1", "functionType", "IMAGE", "fileIds", id)).getData();
        // The scan result is nested under "data" inside the answer's data map.
        assertThat(((Map<?, ?>) data.get("data")).get("content")).isEqualTo("ESB line");
        // On the ESB path the same refusal surfaces as a thrown exception, not as a failed result.
        assertThatThrownBy(() -> esb.execute(Map.of("employeeId", "1", "functionType", "INVOICE", "fileIds", id)))
                .hasMessageStartingWith("OCR功能【发票识别】未配置使用服务商或未启用");
    }
}
