/*
 * Starts the whole application on a random port with an H2 in-memory database in MySQL mode, kept
 * alive for the life of the JVM, a file folder and a list of permission holders, and gives
 * subclasses helpers to drive it. call() sends signed-in JSON requests and parses the answers;
 * useProvider chains three of those calls. put() writes files as "<id>_<name>" into the folder
 * named by files.dir, with ids from one shared counter, and file() finds them again by that
 * prefix. The remaining helpers build PDF, OFD, PNG and XLSX bytes to use as scan inputs.
 */
package com.zalmevel.ocr.common.component.menu;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.ofdrw.layout.OFDDoc;
import org.ofdrw.layout.PageLayout;
import org.ofdrw.layout.VirtualPage;
import org.ofdrw.layout.element.Paragraph;
import org.ofdrw.layout.element.Position;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * The running application on a random port with an in-memory database; requests go over HTTP
 * with the sign-in headers, files are put into the stand-in file store's folder.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:h2:mem:ocr;MODE=MySQL;DB_CLOSE_DELAY=-1",
        "files.dir=target/test-files",
        "authority.ocr_setting.ocr_setting_default=t1:1,t9:7"})
public abstract class OcrTestSupport {
    // Same folder as the files.dir property above; put() and file() work on it.
    protected static final Path FILES = Path.of("target/test-files");
    // Seeded from the clock so that a run's ids are unlikely to collide with files left in the
    // folder by earlier runs, which file() would match by prefix; incrementAndGet keeps ids unique
    // across threads.
    private static final AtomicLong IDS = new AtomicLong(System.nanoTime() / 1000);

    // Filled with the random port once the server has started.
    @LocalServerPort
    protected int port;

    private final RestTemplate rest = new RestTemplate();

    /** Calls an endpoint as tenant:employee, with JSON body if given, and answers the WeaResult. */
    protected JSONObject call(String user, String path, Object body) {
        // A user such as "a2:1" splits into tenant "a2" and employee "1"; a user without a colon
        // throws ArrayIndexOutOfBoundsException at index 1.
        HttpHeaders headers = new HttpHeaders();
        if (user != null) {
            headers.set("X-Tenant-Key", user.split(":")[0]);
            headers.set("X-Employee-Id", user.split(":")[1]);
        }
        // JSON content type is set even when no body is sent.
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The path is appended unencoded, so query strings pass through as written; with the
        // default RestTemplate error handler, a 4xx or 5xx status throws instead of answering
        // JSON.
        String answer = rest.postForObject(URI.create("http://localhost:" + port + "/api/component/modules/ocr/feature/" + path),
                new HttpEntity<>(body == null ? null : JSON.toJSONString(body), headers), String.class);
        return JSON.parseObject(answer);
    }

    // Both parameters go into the query string unencoded.
    protected JSONObject scan(String user, String functionType, String fileIds) {
        return call(user, "scan/process?functionType=" + functionType + "&fileIds=" + fileIds, null);
    }

    /** Stores a file in the platform's file store and answers its id. */
    protected static String put(String name, byte[] data) throws IOException {
        return put(FILES, name, data);
    }

    protected static String put(Path folder, String name, byte[] data) throws IOException {
        // For example, id 42 and name "a.png" give the file "42_a.png".
        long id = IDS.incrementAndGet();
        Files.createDirectories(folder);
        Files.write(folder.resolve(id + "_" + name), data);
        return String.valueOf(id);
    }

    // The text becomes the file content as UTF-8, so a name such as "rpc.png" holds plain text,
    // not image data.
    protected static String put(String name, String text) throws IOException {
        return put(name, text.getBytes(StandardCharsets.UTF_8));
    }

    protected static byte[] file(String fileId) throws IOException {
        // Walks subfolders too; the "_" after the id stops "42" from matching "421_x.png", and
        // get() throws when no file matches.
        try (var files = Files.walk(FILES)) {
            return Files.readAllBytes(files.filter(f -> f.getFileName().toString().startsWith(fileId + "_")).findFirst().get());
        }
    }

    /** Counts the entries of the temporary folder whose names match. */
    protected static long tempEntries(Predicate<String> name) throws IOException {
        // Only direct entries of java.io.tmpdir are counted, not those in its subfolders.
        try (var files = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
            return files.filter(f -> name.test(f.getFileName().toString())).count();
        }
    }

    /** Configures a built-in provider (no access config if null), assigns it all its functions and enables them. */
    protected void useProvider(String user, String providerId, Map<String, String> config) {
        // Copied into a HashMap because Map.of is immutable and accessConfig may still be added;
        // the name is set to the id.
        Map<String, Object> provider = new HashMap<>(Map.of("providerId", providerId, "providerName", providerId, "enableStatus", 1));
        if (config != null) {
            // The config travels as a JSON string, the form in which accessConfig is stored and
            // answered.
            provider.put("accessConfig", JSON.toJSONString(config));
        }
        call(user, "ocrSetting/updateProvider", provider);
        // Assigns the provider to every function it supports, taking them from other providers.
        call(user, "ocrSetting/updateFunction?providerId=" + providerId + "&status=all", null);
        JSONArray functions = call(user, "ocrSetting/selectAllFunctions", null).getJSONArray("data");
        for (Object function : functions) {
            JSONObject f = (JSONObject) function;
            // A row ends up checked, and so enabled, if it now belongs to this provider or was
            // already enabled; every other row ends up disabled.
            f.put("check", providerId.equals(f.getString("providerId")) || f.getIntValue("enableStatus") == 1);
        }
        // Sends the whole list back, including each row's current providerId.
        call(user, "ocrSetting/updateAllFunctions", functions);
    }

    protected static byte[] pdf(String... pages) throws IOException {
        // Builds one page per string, splitting on line breaks; characters that Helvetica's
        // encoding lacks make showText throw.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String text : pages) {
                PDPage page = new PDPage();
                document.addPage(page);
                // Each content stream must be closed before the document is saved.
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 12);
                    stream.setLeading(16);
                    // Text starts 40 points from the left and 740 from the bottom, and each
                    // newLine moves down by the leading of 16.
                    stream.newLineAtOffset(40, 740);
                    for (String line : text.split("\n")) {
                        stream.showText(line);
                        stream.newLine();
                    }
                    stream.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    protected static byte[] ofd(String... pages) throws IOException {
        // OFDDoc writes to a path, so the document goes to a temp file that is read back once it
        // is complete.
        Path file = Files.createTempFile("test", ".ofd");
        // Closing the document at the end of the try writes the file, so the read below comes
        // after it.
        try (OFDDoc doc = new OFDDoc(file)) {
            for (String text : pages) {
                VirtualPage page = new VirtualPage(PageLayout.A4());
                // Font size 5 at x 20, y 20 with width 150, in the millimetre units of the A4
                // layout.
                page.add(new Paragraph(text, 5d).setPosition(Position.Absolute).setX(20d).setY(20d).setWidth(150d));
                doc.addVPage(page);
            }
        }
        return Files.readAllBytes(file);
    }

    protected static byte[] png(int width, int height, Color color) throws IOException {
        // A solid colour block with no text, encoded as PNG.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // Row r takes the strings of rows[r] as cells 0, 1 and so on; rows may differ in length.
    protected static byte[] xlsx(String[]... rows) throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            var sheet = workbook.createSheet();
            for (int r = 0; r < rows.length; r++) {
                var row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            workbook.write(out);
            return out.toByteArray();
        }
    }
}
