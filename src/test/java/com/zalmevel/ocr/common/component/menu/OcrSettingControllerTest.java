/*
 * Exercises the OCR settings endpoints over HTTP against the running application that
 * OcrTestSupport starts, reading the status, msg and data fields of each parsed answer. Each test
 * signs in as its own tenant key (a1 to a9, t1, t2), so rows that other tests leave in the shared
 * in-memory database do not change its results. Within a test the order of calls matters: each
 * step relies on rows written by the step before it. Two tests also search the captured console
 * output for the audit entries written around updates.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Injects a CapturedOutput parameter holding everything printed to the console during the test, so
 * the audit log lines can be checked as text.
 */
@ExtendWith(OutputCaptureExtension.class)
class OcrSettingControllerTest extends OcrTestSupport {

    /**
     * Lists every function row of the signed-in tenant; the array sits under the data field.
     */
    private JSONArray functions(String user) {
        return call(user, "ocrSetting/selectAllFunctions", null).getJSONArray("data");
    }

    /**
     * Answers the providerId of the row whose functionId matches; get() throws
     * NoSuchElementException when no row matches, which fails the test.
     */
    private String providerOf(String user, String functionId) {
        return functions(user).stream().map(f -> (JSONObject) f).filter(f -> f.getString("functionId").equals(functionId))
                .findFirst().get().getString("providerId");
    }

    @Test
    void firstUseCreatesTheTenantsDisabledFunctions() {
        // A tenant that has never been seen has no provider rows, yet its first function listing
        // is expected to hold 18 rows, each with enableStatus 0.
        assertThat(call("a1:1", "ocrSetting/selectAllProviders", null).getJSONArray("data")).isEmpty();
        JSONArray functions = functions("a1:1");
        assertThat(functions).hasSize(18);
        assertThat(functions.stream().allMatch(f -> ((JSONObject) f).getIntValue("enableStatus") == 0)).isTrue();
        // With a null user, call() sends no sign-in headers, and the envelope is expected to
        // report failure rather than an empty list.
        assertThat(call(null, "ocrSetting/selectAllProviders", null).getBoolean("status")).isFalse();
    }

    @Test
    void updateProviderInsertsThenUpdatesKeepingConfigAndLogsOldAndNew(CapturedOutput output) {
        // The first update for "baidu" finds no row and inserts one that stores the accessConfig
        // text.
        call("a2:1", "ocrSetting/updateProvider", Map.of("providerId", "baidu", "providerName", "百度智能云",
                "enableStatus", 0, "accessConfig", "{\"client_id\":\"x\"}"));
        // The second body carries only providerId and enableStatus, yet the answer keeps the
        // earlier accessConfig, so fields absent from the body leave stored values untouched.
        JSONObject updated = call("a2:1", "ocrSetting/updateProvider", Map.of("providerId", "baidu", "enableStatus", 1))
                .getJSONObject("data");
        assertThat(updated.getString("accessConfig")).isEqualTo("{\"client_id\":\"x\"}");
        assertThat(updated.getIntValue("enableStatus")).isEqualTo(1);
        // Still one row, which shows the second call updated the row and did not insert another.
        assertThat(call("a2:1", "ocrSetting/selectAllProviders", null).getJSONArray("data")).hasSize(1);
        // The audit entry for the update must carry group=provider, the old value (enableStatus 0)
        // and the new value (enableStatus 1).
        assertThat(output).contains("group=provider").contains("\"enableStatus\":0").contains("\"enableStatus\":1");
    }

    @Test
    void updateFunctionAssignsPartThenAllAndRefusesUnknownCustomProvider(CapturedOutput output) {
        // status=part fills only functions that have no provider yet, so on a fresh tenant textIn
        // takes QR_CODE and TO_WORD.
        call("a3:1", "ocrSetting/updateFunction?providerId=textIn&status=part", null);
        assertThat(providerOf("a3:1", "QR_CODE")).isEqualTo("textIn");
        assertThat(providerOf("a3:1", "TO_WORD")).isEqualTo("textIn");
        // A second part call leaves QR_CODE with textIn because it already has a provider.
        call("a3:1", "ocrSetting/updateFunction?providerId=baidu&status=part", null);
        assertThat(providerOf("a3:1", "QR_CODE")).isEqualTo("textIn");
        // status=all moves every function the provider supports, even taken ones; TO_WORD stays
        // with textIn, so baidu is expected not to support it.
        call("a3:1", "ocrSetting/updateFunction?providerId=baidu&status=all", null);
        assertThat(providerOf("a3:1", "QR_CODE")).isEqualTo("baidu");
        assertThat(providerOf("a3:1", "EXPRESS_WAYBILL")).isEqualTo("baidu");
        assertThat(providerOf("a3:1", "TO_WORD")).isEqualTo("textIn");
        // The tenant in the audit entry is the part of the user before the colon.
        assertThat(output).contains("tenant=a3 group=function");

        // A custom provider declares its functions as a comma-separated list; status=all then
        // takes TO_WORD from textIn.
        call("a3:1", "ocrSetting/addProvider", Map.of("providerId", "mine", "providerName", "Mine",
                "providerSupFunctions", "INVOICE,TO_WORD"));
        call("a3:1", "ocrSetting/updateFunction?providerId=mine&status=all", null);
        assertThat(providerOf("a3:1", "TO_WORD")).isEqualTo("mine");
        // An id that matches no built-in or custom provider is refused with this message.
        assertThat(call("a3:1", "ocrSetting/updateFunction?providerId=nobody&status=all", null).getString("msg"))
                .isEqualTo("服务商不存在");
        // A custom provider with no supported functions still gets a successful answer from
        // status=all, but no function moves: TO_WORD stays with "mine".
        call("a3:1", "ocrSetting/addProvider", Map.of("providerId", "bare", "providerName", "Bare"));
        assertThat(call("a3:1", "ocrSetting/updateFunction?providerId=bare&status=all", null).getBoolean("status")).isTrue();
        assertThat(providerOf("a3:1", "TO_WORD")).isEqualTo("mine");
    }

    @Test
    void updateAllFunctionsSavesEnableFlagsAndProviders() {
        // updateAllFunctions takes the listed rows back: "check" becomes the enable flag and
        // providerId the assignment; here only IMAGE is checked and every row points at baidu.
        JSONArray functions = functions("a4:1");
        for (Object function : functions) {
            JSONObject f = (JSONObject) function;
            f.put("check", f.getString("functionId").equals("IMAGE"));
            f.put("providerId", "baidu");
        }
        call("a4:1", "ocrSetting/updateAllFunctions", functions);
        for (Object function : functions("a4:1")) {
            JSONObject f = (JSONObject) function;
            // check true is expected to read back as enableStatus 1, and false as 0.
            assertThat(f.getIntValue("enableStatus")).isEqualTo(f.getString("functionId").equals("IMAGE") ? 1 : 0);
            assertThat(f.getString("providerId")).isEqualTo("baidu");
        }
    }

    @Test
    void checkPermissionHoldsOnlyForTheConfiguredAdmin() {
        // Holders come from authority.ocr_setting.ocr_setting_default=t1:1,t9:7 in OcrTestSupport:
        // t1:1 is listed, t1:2 differs by employee and t2:1 by tenant.
        assertThat(call("t1:1", "ocrSetting/checkPermission", null).getBoolean("data")).isTrue();
        assertThat(call("t1:2", "ocrSetting/checkPermission", null).getBoolean("data")).isFalse();
        assertThat(call("t2:1", "ocrSetting/checkPermission", null).getBoolean("data")).isFalse();
    }

    @Test
    void addProviderDescribesItsFunctionsAndRefusesDuplicates() {
        // The answer lists the tenant's custom providers, here just the new one.
        JSONArray custom = call("a6:1", "ocrSetting/addProvider", Map.of("providerId", "my", "providerName", "My OCR",
                "providerSupFunctions", "IMAGE,TABLE")).getJSONArray("data");
        assertThat(custom).hasSize(1);
        // The expected description names each supported function, IMAGE then TABLE, in the order
        // given.
        assertThat(custom.getJSONObject(0).getString("providerDesc")).isEqualTo("支持图片文字识别、表格文字识别");
        assertThat(custom.getJSONObject(0).getBoolean("isCustom")).isTrue();
        // A clash on the name alone or on the providerId alone is enough; both get the same
        // message.
        for (Map<String, String> duplicate : List.of(Map.of("providerId", "other", "providerName", "My OCR"),
                Map.of("providerId", "my", "providerName", "Other"))) {
            JSONObject refused = call("a6:1", "ocrSetting/addProvider", duplicate);
            assertThat(refused.getString("msg")).isEqualTo("服务商名称或服务商ProviderId重复");
        }
    }

    @Test
    void deleteProviderHidesItAndRefusesUnknownOrForeignIds() {
        // The generated row id is read from the answer, since deleteProvider takes that id and not
        // the providerId.
        String id = call("a7:1", "ocrSetting/addProvider", Map.of("providerId", "gone", "providerName", "Gone"))
                .getJSONArray("data").getJSONObject(0).getString("id");
        // The row belongs to tenant a7, so a8 gets the not-found message, the same message as for
        // an id that matches no row at all.
        assertThat(call("a8:1", "ocrSetting/deleteProvider?id=" + id, null).getString("msg")).isEqualTo("当前服务商不存在");
        assertThat(call("a7:1", "ocrSetting/deleteProvider?id=1", null).getString("msg")).isEqualTo("当前服务商不存在");
        assertThat(call("a7:1", "ocrSetting/deleteProvider?id=" + id, null).getBoolean("status")).isTrue();
        assertThat(call("a7:1", "ocrSetting/selectAllProviders", null).getJSONArray("data")).isEmpty();
        // Re-adding the same providerId and name succeeds, so a deleted row no longer counts as a
        // duplicate.
        assertThat(call("a7:1", "ocrSetting/addProvider", Map.of("providerId", "gone", "providerName", "Gone"))
                .getBoolean("status")).isTrue();
    }

    @Test
    void checkProviderNeedsEnabledFunctionAndEnabledConfiguredProvider() {
        // Before any provider is configured, the check fails.
        assertThat(call("a9:1", "ocrSetting/checkProvider?functionId=IMAGE", null).getBoolean("data")).isFalse();
        useProvider("a9:1", "baidu", Map.of("client_id", "x", "client_secret", "y"));
        // IMAGE is enabled and assigned to an enabled, configured baidu, so the check passes.
        assertThat(call("a9:1", "ocrSetting/checkProvider?functionId=IMAGE", null).getBoolean("data")).isTrue();
        // With a comma list, every listed function must pass; INVOICE is not served by baidu here,
        // so the whole check fails.
        assertThat(call("a9:1", "ocrSetting/checkProvider?functionId=IMAGE,INVOICE", null).getBoolean("data")).isFalse();
        call("a9:1", "ocrSetting/updateProvider", Map.of("providerId", "baidu", "enableStatus", 0));
        // Disabling the provider fails the check even though IMAGE stays enabled and assigned.
        assertThat(call("a9:1", "ocrSetting/checkProvider?functionId=IMAGE", null).getBoolean("data")).isFalse();
    }
}
