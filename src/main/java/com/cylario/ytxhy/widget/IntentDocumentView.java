/*
 * Builds view intents for local files using a MIME type picked from the file extension, with each
 * public method supplying a fallback type. The intents carry a file URI and the new-task flag, so
 * they can be started from a non-Activity context.
 */
package com.cylario.ytxhy.widget;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** 按文件类型生成打开本地文件的 Intent（类型由扩展名定） */
public class IntentDocumentView {

    public static Intent getWordFileIntent(String path) {
        return view(path, "application/msword");
    }

    public static Intent getExcelFileIntent(String path) {
        return view(path, "application/vnd.ms-excel");
    }

    public static Intent getZipRarFileIntent(String path) {
        return view(path, "application/zip");
    }

    public static Intent getPdfFileIntent(String path) {
        return view(path, "application/pdf");
    }

    private static Intent view(String path, String defaultMime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Uri.fromFile produces a file-scheme URI from the raw path.
        intent.setDataAndType(Uri.fromFile(new File(path)), mime(path, defaultMime));
        return intent;
    }

    private static String mime(String path, String defaultMime) {
        // Compares the text after the last dot case-insensitively, so "a/report.DOCX" maps to the
        // docx type; a path with no dot compares the whole path, and unlisted extensions such as
        // "doc" or "pdf" fall back to the caller's default.
        switch (path.substring(path.lastIndexOf('.') + 1).toLowerCase()) {
            case "txt": return "text/plain";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "rar": return "application/x-rar-compressed";
            default: return defaultMime;
        }
    }
}
