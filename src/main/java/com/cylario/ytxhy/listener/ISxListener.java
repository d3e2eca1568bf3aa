/*
 * Callback with the same getData(rvcd, hdbm, filterDate) signature as IRiverSelectListener.
 */
package com.cylario.ytxhy.listener;

public interface ISxListener {
    void getData(String rvcd,String hdbm,String filterDate);
}
