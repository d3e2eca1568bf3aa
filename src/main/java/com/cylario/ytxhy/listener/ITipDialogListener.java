/*
 * Two-button dialog callback where confirm and cancle each receive the clicked view.
 */
package com.cylario.ytxhy.listener;

import android.view.View;

public interface ITipDialogListener {
    void confirm(View view);

    void cancle(View view);
}
