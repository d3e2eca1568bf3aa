/*
 * Callback receiving one lx string through getChartTj.
 */
package com.cylario.ytxhy.listener;

public interface ISelChartListener {
    void getChartTj(String lx);
}
