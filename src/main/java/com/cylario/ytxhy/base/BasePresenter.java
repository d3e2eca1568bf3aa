/*
 * Presenter base that turns request failures into user-facing Chinese messages.
 */
package com.cylario.ytxhy.base;

import com.alibaba.fastjson.JSONException;
import com.android.mylibrary.exceptions.NetworkUnknownException;
import com.android.mylibrary.exceptions.ServerErrorException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import nucleus.presenter.RxPresenter;

public class BasePresenter<V> extends RxPresenter<V> {

    /**
     * 把请求中的异常转为提示文字
     */
    public String getError(Throwable throwable) {
        // Order matters: SocketTimeoutException, ConnectException and UnknownHostException are
        // IOExceptions, so they are tested before the generic IOException; e.g. a timeout yields
        // the timeout text, not the general network one.
        if (throwable instanceof ServerErrorException) {
            return "服务器异常，请稍后再试";
        } else if (throwable instanceof NetworkUnknownException) {
            return "网络异常，请稍后再试";
        } else if (throwable instanceof SocketTimeoutException) {
            return "连接超时，请稍后再试";
        } else if (throwable instanceof ConnectException || throwable instanceof UnknownHostException) {
            return "无法连接服务器，请检查网络";
        } else if (throwable instanceof IOException) {
            return "网络异常，请稍后再试";
        } else if (throwable instanceof JSONException) {
            return "数据解析异常";
        }
        // Any other throwable, including a null argument, falls through to here.
        return "未知错误";
    }
}
