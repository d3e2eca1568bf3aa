/*
 * Dialog callback passing the confirming view and the entered text string.
 */
package com.cylario.ytxhy.listener;

import android.view.View;

public interface IEditTextDialogListener {
    void confirm(View view, String msg);
}
