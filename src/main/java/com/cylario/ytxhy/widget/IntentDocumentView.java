package com.cylario.ytxhy.widget;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/** 按文件类型生成打开本地文件的 Intent */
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
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                path.substring(path.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(path)), mime != null ? mime : defaultMime);
        return intent;
    }
}
