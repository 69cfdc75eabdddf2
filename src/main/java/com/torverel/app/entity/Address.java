package com.torverel.app.entity;

import java.io.Serializable;

public class Address implements Serializable {

    /**
     * The fixed id keeps serialized forms readable across compatible changes.
     */
    private static final long serialVersionUID = 1731251853188220605L;

    /**
     * Lat and Lng are meaningful only when hasLatLng is true.
     */
    public boolean hasLatLng;// 是否具备地址的经纬度

    public double Lat;// 纬度

    public double Lng;// 经度

    public String city; // 城市

    public String cityid;// 城市的id

    public String name;// 地点名称

    public String district;// 区域名称

    public String business;// 商圈

    public String uid;// 唯一标识
}
