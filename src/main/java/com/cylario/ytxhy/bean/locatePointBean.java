/*
 * EventBus event with one location fix; every value, including lat and lng, is a string passed in
 * through the single constructor, and the fields stay public.
 */
package com.cylario.ytxhy.bean;

/** 定位结果（定位失败时各项为 ""） */
public class locatePointBean extends CommonBean {
    public String address;
    public String adcode;
    public String lat;
    public String lng;
    public String city;
    public String street;

    public locatePointBean(String address, String adcode, String lat, String lng, String city, String street) {
        this.address = address;
        this.adcode = adcode;
        this.lat = lat;
        this.lng = lng;
        this.city = city;
        this.street = street;
    }
}
