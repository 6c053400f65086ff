/*
 * A provider here "recognizes" only text already stored in the file: PDF page text, xlsx or docx
 * content, or the bytes read as UTF-8. No image recognition takes place as in a real OCR service,
 * so an image file gives no meaningful words.
 */
package standin.providers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.text.PDFTextStripper;

/**
 * Shared part of the OCR providers' stand-in APIs: what a provider "recognizes" in an uploaded
 * file. A PDF's page text (PDFBox), an xlsx or docx file's text (POI), anything else read as UTF-8;
 * "key: value" lines become fields, lines with "|" table rows, every line a text line.
 */
public class ProviderText {
    private static final Pattern FIELD = Pattern.compile("^([^:：|]+)[:：]\\s*(.*)$");

    public final List<String> lines = new ArrayList<>();
    public final Map<String, String> fields = new LinkedHashMap<>();
    public final List<List<String>> rows = new ArrayList<>();

    /**
     * Reads page (1-based) of a PDF, or the whole file when page is 0 or the file is no PDF.
     */
    public static ProviderText read(byte[] data, int page) throws IOException {
        ProviderText text = new ProviderText();
        for (String line : text(data, page).split("\\R")) {
            line = line.replaceAll("[\\p{Cntrl}&&[^\t]]", "").trim();
            if (line.isEmpty()) {
                continue;
            }
            text.lines.add(line);
            Matcher field = FIELD.matcher(line);
            if (line.contains("|")) {
                text.rows.add(Arrays.stream(line.split("\\|")).map(String::trim).collect(Collectors.toList()));
            } else if (field.matches()) {
                text.fields.put(field.group(1).trim(), field.group(2).trim());
            }
        }
        return text;
    }

    public static int pages(byte[] data) throws IOException {
        if (!isPdf(data)) {
            return 1;
        }
        try (PDDocument document = PDDocument.load(data)) {
            return document.getNumberOfPages();
        }
    }

    private static boolean isPdf(byte[] data) {
        return data.length > 4 && new String(data, 0, 4, StandardCharsets.ISO_8859_1).equals("%PDF");
    }

    private static String text(byte[] data, int page) throws IOException {
        if (isPdf(data)) {
            try (PDDocument document = PDDocument.load(data)) {
                PDFTextStripper stripper = new PDFTextStripper();
                if (page > 0) {
                    stripper.setStartPage(page);
                    stripper.setEndPage(page);
                }
                return stripper.getText(document);
            }
        }
        if (data.length > 2 && data[0] == 'P' && data[1] == 'K') {
            try (OPCPackage pkg = OPCPackage.open(new ByteArrayInputStream(data))) {
                if (pkg.getPartsByName(Pattern.compile("/xl/.*")).isEmpty()) {
                    return new XWPFWordExtractor(new XWPFDocument(pkg)).getText();
                }
                StringBuilder text = new StringBuilder();
                DataFormatter formatter = new DataFormatter();
                for (Sheet sheet : new XSSFWorkbook(pkg)) {
                    for (Row row : sheet) {
                        List<String> cells = new ArrayList<>();
                        row.forEach(cell -> cells.add(formatter.formatCellValue(cell)));
                        text.append(String.join("|", cells)).append('\n');
                    }
                }
                return text.toString();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The eight corner coordinates of characters from..to of text line number line.
     */
    public static List<Integer> box(int line, int from, int to) {
        int left = 10 + from * 20, right = 10 + to * 20, top = 10 + line * 30, bottom = top + 24;
        return List.of(left, top, right, top, right, bottom, left, bottom);
    }

    /**
     * A PDF holding the lines, 40 to a page; characters the standard font lacks become '?'.
     */
    public static byte[] pdf(List<String> lines) throws IOException {
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int start = 0; start == 0 || start < lines.size(); start += 40) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.beginText();
                    stream.setFont(PDType1Font.HELVETICA, 11);
                    stream.setLeading(16);
                    stream.newLineAtOffset(40, 750);
                    for (String line : lines.subList(start, Math.min(start + 40, lines.size()))) {
                        stream.showText(line.chars().mapToObj(c -> c < 256 && c >= 32 ? String.valueOf((char) c) : "?")
                                .collect(Collectors.joining()));
                        stream.newLine();
                    }
                    stream.endText();
                }
            }
            document.save(out);
            return out.toByteArray();
        }
    }

    public static byte[] docx(List<String> lines) throws IOException {
        try (XWPFDocument document = new XWPFDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String line : lines) {
                document.createParagraph().createRun().setText(line);
            }
            document.write(out);
            return out.toByteArray();
        }
    }
}
