package com.torverel.app.entity;

import java.io.Serializable;

/**
 * 车辆位置轨迹
 */
public class VehicleTrace implements Serializable {
	
	private static final long serialVersionUID = -6291693185762674355L;

    /**
     * Two more coordinate pairs are kept beside Latitude and Longitude. Every value is a String,
     * so callers parse the numbers themselves.
     */
    public String AMAP_LATITUDE; //高德纬度
    public String AMAP_LONGITUDE; //高德经度
    public String BD_LATITUDE; //百度纬度
    public String BD_LONGITUDE; //百度经度
	
	public String ID;// 主键
	public String OrderID;// 订单主键
	public String VehicleID;// 车辆主键
	public String RecordTime;// 记录时间
	public String Latitude;// 纬度
	public String Longitude;// 经度
	public String Speed;// 速度
	public String Direction;// 方向
	public String LockState;// 锁状态 0否1是
	public String LightState;// 灯状态0否1是
	public String Power;// 仪表盘状态
	public String GPSNum;// gps数量
}
