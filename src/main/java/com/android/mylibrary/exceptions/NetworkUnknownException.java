/*
 * Checked exception with a fixed message; BasePresenter.getError maps it to a network-error hint.
 */
package com.android.mylibrary.exceptions;

/** 服务器返回 200、404、500 以外的状态码 */
public class NetworkUnknownException extends Exception {
    public NetworkUnknownException() {
        super("unknown network response");
    }
}
