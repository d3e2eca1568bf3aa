package com.cylario.ytxhy.bean;

/** EventBus 事件的基类 */
public class CommonBean {
}
