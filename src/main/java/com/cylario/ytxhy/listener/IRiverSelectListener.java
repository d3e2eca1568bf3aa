/*
 * Callback receiving rvcd, hdbm and filterDate strings through getData.
 */
package com.cylario.ytxhy.listener;

public interface IRiverSelectListener {
    void getData(String rvcd,String hdbm,String filterDate);
}
