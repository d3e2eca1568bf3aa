/*
 * Callback receiving rvcd and filterDate strings through getTjdata.
 */
package com.cylario.ytxhy.listener;

public interface ITjListener {
    void getTjdata(String rvcd, String filterDate);
}
