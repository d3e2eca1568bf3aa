/*
 * Three-button dialog callback where confirm, cancle and delete each receive the clicked view.
 */
package com.cylario.ytxhy.listener;

import android.view.View;

public interface IThreeTipDialogListener {
    void confirm(View view);

    void cancle(View view);

    void delete(View view);
}
