/*
 * Callback that hands a chosen date, as a string, to its implementer.
 */
package com.cylario.ytxhy.listener;

public interface IDatePickListener {
    void pickDate(String date);
}
