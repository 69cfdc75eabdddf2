/*
 * Holds one map point with its position, distance, contact details, service time, description and
 * image strings, all kept as text. Only getDistance does any work: it parses the stored distance
 * and formats it to two decimals, falling back to zero when parsing fails.
 */
package com.torverel.app.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class PieorPit implements Serializable {

	private static final long serialVersionUID = 3686786497541027406L;

	public PieorPit() {
	}

	/**
	 * Twelve positional strings in a fixed order, latitede first and longitude ninth, so swapped
	 * arguments compile and go unnoticed.
	 */
	public PieorPit(String latitede, String distance, String servicetime,
			String detailsimg, String mobile, String name, String address,
			String id, String longitude, String description,
			String thumbimg, String telephone) {
		super();
		this.latitede = latitede;
		this.distance = distance;
		this.servicetime = servicetime;
		this.detailsimg = detailsimg;
		this.mobile = mobile;
		this.name = name;
		this.address = address;
		this.id = id;
		this.longitude = longitude;
		this.description = description;
		this.thumbimg = thumbimg;
		this.telephone = telephone;
	}


	public String getLatitede() {
		return latitede;
	}




	public void setLatitede(String latitede) {
		this.latitede = latitede;
	}




	/**
	 * Returns a formatted copy rather than the stored text: "1.236" gives "1.24" and "3" gives
	 * "3.00". A null, empty or non-numeric value makes parseDouble throw, the exception is printed
	 * and caught, and the result is "0.00".
	 */
	public String getDistance() {
		Double distance_d = 0d;
		try {
			distance_d = Double.parseDouble(distance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// DecimalFormat rounds half-even by default and uses the default locale's separator, so
		// the decimal point can be a comma on some devices.
		return df.format(distance_d);
	}




	public void setDistance(String distance) {
		this.distance = distance;
	}




	public String getServicetime() {
		return servicetime;
	}




	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}




	public String getDetailsimg() {
		return detailsimg;
	}




	public void setDetailsimg(String detailsimg) {
		this.detailsimg = detailsimg;
	}




	public String getMobile() {
		return mobile;
	}




	public void setMobile(String mobile) {
		this.mobile = mobile;
	}




	public String getName() {
		return name;
	}




	public void setName(String name) {
		this.name = name;
	}




	public String getAddress() {
		return address;
	}




	public void setAddress(String address) {
		this.address = address;
	}




	public String getId() {
		return id;
	}




	public void setId(String id) {
		this.id = id;
	}




	public String getLongitude() {
		return longitude;
	}




	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}




	public String getDescription() {
		return description;
	}




	public void setDescription(String description) {
		this.description = description;
	}




	public String getThumbimg() {
		return thumbimg;
	}




	public void setThumbimg(String thumbimg) {
		this.thumbimg = thumbimg;
	}




	public String getTelephone() {
		return telephone;
	}




	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}




	@Override
	public String toString() {
		// Prints the raw distance field, not the formatted value that getDistance returns.
		return "PieorPit [latitede=" + latitede + ", distance=" + distance
				+ ", servicetime=" + servicetime + ", detailsimg="
				+ detailsimg + ", mobile=" + mobile + ", name=" + name
				+ ", address=" + address + ", id=" + id + ", longitude="
				+ longitude + ", description=" + description + ", thumbimg="
				+ thumbimg + ", telephone=" + telephone + "]";
	}




	/** 纬度 */
	private String latitede;
	/** 距离 */
	private String distance;
	/** 营业时间*/
	private String servicetime;
	private String detailsimg;
	private String mobile;
	private String name;
	private String address;
	private String id;
	private String longitude;
	/** 描述信息 */
	private String description;
	private String thumbimg;
	private String telephone;

	/**
	 * Static, so it is shared by every instance and is not part of the serialized state.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.00");


}
