/*
 * Builds one multipart/form-data request from string fields and files, and sends it asynchronously
 * on the shared OkHttpClientManager client. The three public entry points differ only in how they
 * gather the file list before delegating to send.
 */
package com.android.mylibrary.utils;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 异步 multipart POST：表单字段与文件一起发送，文件都放在 fileKey 名下（服务器按扩展名区分图片/视频/音频）
 */
public class OkHttpUtil {

    public static void sendSinglePostFileRequest(String url, String tag, File file, String fileKey,
                                                 Map<String, String> params, Callback callback) {
        send(url, tag, Collections.singletonList(file), fileKey, params, callback);
    }

    public static void sendPostFileRequest(String url, String tag, List<File> files, String fileKey,
                                           Map<String, String> params, Callback callback) {
        send(url, tag, files, fileKey, params, callback);
    }

    public static void sendPostMulFileRequest(String url, String tag, List<File> images, List<File> videos,
                                              List<File> audios, String fileKey, Map<String, String> params,
                                              Callback callback) {
        // Copies images first so the caller's lists stay unchanged; none of images, videos or
        // audios may be null, and parts are ordered images, then videos, then audios.
        List<File> files = new ArrayList<>(images);
        files.addAll(videos);
        files.addAll(audios);
        send(url, tag, files, fileKey, params, callback);
    }

    private static void send(String url, String tag, List<File> files, String fileKey,
                             Map<String, String> params, Callback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        for (File file : files) {
            // The MIME type is guessed from the file name; when the name gives no known type, the
            // part is sent as application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
        // enqueue returns at once and the callback runs on an OkHttp worker thread, so UI updates
        // inside it have to be posted to the main thread; the tag lets
        // OkHttpClientManager.cancelTag abort the upload.
        OkHttpClientManager.getInstance().getClient().newCall(request).enqueue(callback);
    }
}
