/*
 * Reads a document and rewrites it as a simple UTF-8 HTML page next to the source file, all inside
 * the constructor. The reader is chosen by extension: .docx goes through the XWPF model, .doc
 * through HWPF, and any other file is read line by line as UTF-8 text. Each paragraph or line
 * becomes one escaped paragraph element, and a read failure still produces a page holding a single
 * error paragraph.
 */
package com.cylario.ytxhy.util.officeutil;

import com.cylario.ytxhy.util.LogUtil;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 把 Word 文件（.doc/.docx，其余按纯文本）转成同目录下的 HTML 文件，每段一个 &lt;p&gt;；路径在 htmlPath。
 */
public class WordUtil {

    public String htmlPath;

    public WordUtil(String docPath) {
        int dot = docPath.lastIndexOf('.');
        // The dot counts only when it follows the last slash: "/sdcard/a.b/report.docx" gives
        // "/sdcard/a.b/report.html", while "/sdcard/a.b/readme" gives "/sdcard/a.b/readme.html".
        htmlPath = (dot > docPath.lastIndexOf('/') ? docPath.substring(0, dot) : docPath) + ".html";
        List<String> paragraphs = new ArrayList<>();
        String lower = docPath.toLowerCase();
        try (InputStream in = new FileInputStream(docPath)) {
            if (lower.endsWith(".docx")) {
                for (XWPFParagraph p : new XWPFDocument(in).getParagraphs()) {
                    paragraphs.add(p.getText());
                }
            } else if (lower.endsWith(".doc")) {
                Range range = new HWPFDocument(in).getRange();
                for (int i = 0; i < range.numParagraphs(); i++) {
                    // Strips control characters except tab and line feed, which would otherwise
                    // end up inside the HTML text.
                    paragraphs.add(range.getParagraph(i).text().replaceAll("[\\x00-\\x08\\x0b-\\x1f]", ""));
                }
            } else {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String line; (line = r.readLine()) != null; ) {
                    paragraphs.add(line);
                }
            }
        } catch (Exception e) {
            LogUtil.printE("WordUtil", "转换失败: " + e);
            // Any paragraphs read before the failure are dropped, so the page shows only the error
            // text.
            paragraphs.clear();
            paragraphs.add("文件无法解析");
        }
        // Runs after the try block, so the HTML is written even when parsing failed.
        write(paragraphs);
    }

    private void write(List<String> paragraphs) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"/></head><body>\n");
        for (String p : paragraphs) {
            sb.append("<p>").append(escape(p)).append("</p>\n");
        }
        sb.append("</body></html>\n");
        // Write errors are only logged; htmlPath is still set but the file may then be missing.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(htmlPath)), StandardCharsets.UTF_8)) {
            w.write(sb.toString());
        } catch (Exception e) {
            LogUtil.printE("WordUtil", "写入失败: " + e);
        }
    }

    private static String escape(String s) {
        // The ampersand is replaced first; replacing it later would turn the entities produced by
        // the other replacements into double-escaped text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
