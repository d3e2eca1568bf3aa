/*
 * Update prompt callback with separate no-argument handlers for update and cancel clicks.
 */
package com.cylario.ytxhy.listener;

public interface IUpdateListener {
    void onUpdateClick();

    void onCancleClick();
}
