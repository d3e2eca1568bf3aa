/*
 * EventBus event carrying patrol time and distance, both as strings.
 */
package com.cylario.ytxhy.bean;

/** 巡河时长、里程（锁屏页显示） */
public class InspInfobean extends CommonBean {
    public String times;
    public String distance;
}
