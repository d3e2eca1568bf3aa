/*
 * Holds one eagerly created OkHttpClient with fixed timeouts that both PostDelegate and OkHttpUtil
 * send through, so a tag given to either can be cancelled with cancelTag.
 */
package com.android.mylibrary.utils;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 全应用共用一个 OkHttpClient；同步表单 POST，按 tag 取消
 */
public class OkHttpClientManager {
    private static final OkHttpClientManager instance = new OkHttpClientManager();
    private final OkHttpClient client = new OkHttpClient();
    private final PostDelegate postDelegate = new PostDelegate();

    private OkHttpClientManager() {
        // These timeouts apply to every call made through this shared client, including the
        // multipart uploads.
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
    }

    public static OkHttpClientManager getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public PostDelegate getPostDelegate() {
        return postDelegate;
    }

    public static void cancelTag(String tag) {
        instance.client.cancel(tag);
    }

    public class PostDelegate {
        /** 同步表单 POST（null 值按 "" 发送），由调用方读取状态码与 body */
        public Response post(String url, Map<String, String> params, String tag) throws IOException {
            FormEncodingBuilder builder = new FormEncodingBuilder();
            // params must be non-null, since its entries are iterated directly.
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Request request = new Request.Builder().url(url).post(builder.build()).tag(tag).build();
            // execute() blocks until the response arrives or a timeout throws IOException, so this
            // must run off the main thread.
            return client.newCall(request).execute();
        }
    }
}
