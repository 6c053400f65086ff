/*
 * Exercises the file endpoints behind scan/: page counting and page rendering for PDF and OFD,
 * Base64 data URIs, file listings, first-use tracking and the unknown-file message. Each test
 * stores fixtures through put and calls the endpoints with call, using its own user string so
 * state does not carry over between tests.
 */
package com.zalmevel.ocr.common.component.menu;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class OcrFileJobsTest extends OcrTestSupport {

    /**
     * A JPEG starts with the bytes 0xFF 0xD8; masking with 0xff turns each signed byte into 0 to
     * 255 before comparing, and ImageIO must also decode the whole image.
     */
    private static void assertJpg(String fileId) throws IOException {
        byte[] data = file(fileId);
        assertThat(data[0] & 0xff).isEqualTo(0xff);
        assertThat(data[1] & 0xff).isEqualTo(0xd8);
        assertThat(ImageIO.read(new ByteArrayInputStream(data))).isNotNull();
    }

    /** The OFD copies and reader folders the application leaves in the temporary folder. */
    private static long ofdLeftovers() throws IOException {
        // && binds tighter than ||, so this counts names starting temp and ending .ofd, plus names
        // starting ofd-tmp-.
        return tempEntries(name -> name.startsWith("temp") && name.endsWith(".ofd") || name.startsWith("ofd-tmp-"));
    }

    @Test
    void batchGetPagesCountsPdfAndOfdPagesAndUploadsTheFirstPage() throws IOException {
        String pdf = put("three.pdf", pdf("one", "two", "three"));
        String ofd = put("two.ofd", ofd("first", "second"));
        String png = put("plain.png", png(4, 4, Color.RED));
        // Counted before the call, so only leftovers from this request can change the total.
        long leftovers = ofdLeftovers();
        JSONArray pages = call("f1:1", "scan/batchGetPages?fileIds=" + pdf + "," + ofd + "," + png, null).getJSONArray("data");
        // Sorted by index so the assertions do not depend on the order of the answer.
        pages.sort(Comparator.comparing(p -> ((JSONObject) p).getIntValue("index")));
        assertThat(pages.getJSONObject(0).getIntValue("pages")).isEqualTo(3);
        assertThat(pages.getJSONObject(1).getIntValue("pages")).isEqualTo(2);
        assertJpg(pages.getJSONObject(0).getString("newFileId"));
        assertJpg(pages.getJSONObject(1).getString("newFileId"));
        // The PNG is not paged, so its entry carries only index and oldFileId, with no pages count
        // or newFileId.
        assertThat(pages.getJSONObject(2)).containsOnlyKeys("index", "oldFileId");
        assertThat(ofdLeftovers()).isEqualTo(leftovers);
    }

    @Test
    void getFileByPageIdRendersTheGivenPage() throws IOException {
        String pdf = put("pages.pdf", pdf("one", "two", "three"));
        JSONObject page = call("f2:1", "scan/getFileByPageId?pageId=2&fileId=" + pdf, null).getJSONObject("data");
        // The name is the file's base name, an underscore and the pageId, so pageId 2 of pages.pdf
        // gives pages_2.jpg.
        assertThat(page.getString("name")).isEqualTo("pages_2.jpg");
        assertJpg(page.getString("fileid"));
        String ofd = put("pages.ofd", ofd("first", "second"));
        long leftovers = ofdLeftovers();
        assertJpg(call("f2:1", "scan/getFileByPageId?pageId=1&fileId=" + ofd, null).getJSONObject("data").getString("fileid"));
        assertThat(ofdLeftovers()).isEqualTo(leftovers);
        // The three-page PDF accepts pageId 2 but rejects 3 with status false, so page ids stay
        // below the page count.
        assertThat(call("f2:1", "scan/getFileByPageId?pageId=3&fileId=" + pdf, null).getBoolean("status")).isFalse();
    }

    @Test
    void getBase64ByFileIdAnswersADataUri() throws IOException {
        String png = put("dot.png", png(2, 2, Color.BLUE));
        assertThat(call("f3:1", "scan/getBase64ByFileId?fileId=" + png, null).getString("data"))
                .startsWith("data:image/png;base64,iVBOR");
    }

    @Test
    void getFileObjsAndFilesInProcessCommentsListTheFiles() throws IOException {
        String a = put("a.txt", "a");
        String b = put("b.txt", "b");
        JSONArray objs = call("f4:1", "scan/getFileObjs?fileIds=" + a + "," + b, null).getJSONArray("data");
        assertThat(objs.stream().map(o -> ((JSONObject) o).getJSONObject("fileObj").getString("name")))
                .containsExactlyInAnyOrder("a.txt", "b.txt");
        // A nanoTime folder name gives this run its own business folder, so the listing holds only
        // the one file put there.
        String business = String.valueOf(System.nanoTime());
        String c = put(FILES.resolve(business), "comment.txt", "c".getBytes());
        JSONArray attached = call("f4:1", "scan/getFilesInProcessComments?businessId=" + business, null).getJSONArray("data");
        assertThat(attached).hasSize(1);
        assertThat(attached.getJSONObject(0).getString("name")).isEqualTo("comment.txt");
        assertThat(attached.getJSONObject(0).getString("fileid")).isEqualTo(c);
    }

    @Test
    void checkIsFirstUsingIsTrueOncePerTenantFunctionAndUser() {
        String path = "scan/checkIsFirstUsing?functionType=IMAGE";
        // Arguments run left to right, giving true, false, true, true, true: the repeat by f5:1 is
        // no longer first, while changing the part after the colon (f5:2), before it (f6:1) or the
        // function type each starts a new first use.
        assertThat(List.of(call("f5:1", path, null), call("f5:1", path, null), call("f5:2", path, null),
                call("f6:1", path, null), call("f5:1", "scan/checkIsFirstUsing?functionType=TABLE", null))
                .stream().map(r -> r.getBoolean("data"))).containsExactly(true, false, true, true, true);
    }

    @Test
    void scanOfAnUnknownFileIdNamesIt() {
        useProvider("f7:1", "baidu", Map.of("client_id", "x", "client_secret", "y"));
        // The id 424242 is never stored, so the scan fails with a message naming it.
        JSONObject result = scan("f7:1", "IMAGE", "424242");
        assertThat(result.getBoolean("status")).isFalse();
        assertThat(result.getString("msg")).isEqualTo("fileIds（文件id集）【424242】不正确，系统中找不到【id=424242】的文件");
    }
}
