/*
 * Checked exception with a fixed message; BasePresenter.getError maps it to a server-error hint.
 */
package com.android.mylibrary.exceptions;

/** 服务器返回 404 / 500 */
public class ServerErrorException extends Exception {
    public ServerErrorException() {
        super("server error");
    }
}
