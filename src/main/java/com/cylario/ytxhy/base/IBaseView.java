/*
 * View callbacks: toggle progress, receive typed data, or show error text.
 */
package com.cylario.ytxhy.base;

public interface IBaseView<T> {
    void showProgress();

    void dismissProgress();

    void getResult(T data);

    void showError(String error);
}
