/*
 * Serializable description of one vehicle, with its id, address, service range, coordinates,
 * per-minute, per-kilometre and per-period prices, distance, images, electricity, name, remarks
 * and transport information, all stored as Strings. An object comes either from the empty
 * constructor plus setters or from the fifteen-argument constructor, which sets every field except
 * the four period prices. The distance getter is the one accessor that transforms its value: it
 * parses the stored text and returns it with two decimals. toString shows the raw stored fields.
 */
package com.torverel.app.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Vehicle implements Serializable {

	/**
	 * Explicit id keeps serialized vehicles readable after compatible class changes.
	 */
	private static final long serialVersionUID = 5483766591099962323L;

	/**
	 * One formatter shared by all instances. The pattern "0.00" forces at least one integer digit
	 * and exactly two decimals, so 0.5 becomes "0.50" and 3 becomes "3.00". The decimal separator
	 * comes from the default locale.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.00");
	
	private String ID;// 车辆主键
	private String ADDRESS;// 地址
	private String RANGE;// 服务范围
	private String LATITUDE;// 纬度
	private String MINUTESPRICE;// 每分钟费用
	/**
	 * The four period prices are not parameters of the full constructor and stay null until their
	 * setters are called.
	 */
	private String daysprice; //每日计费
	private String weeksprice; //每周计费
	private String monthsprice; //每月计费
	private String yearsprice; //每年计费
	private String DISTANCE;// 距离
	private String PRICESYSTEM;
	private String DETAILSIMG; //详情图片
	private String ELECTRICITY;
	private String NAME;
	private String THUMBIMG;
	private String KMPRICE;
	private String VEHICLEREMARK;
	private String TRANSPORTINFORMATION;
	private String LONGITUDE;// 经度
	
	/**
	 * Leaves every field null until callers fill it through setters.
	 */
	public Vehicle() {
		
	}
	
	/**
	 * All fifteen parameters are Strings, so passing two in the wrong order still compiles; the
	 * order matches the field declarations with the period prices skipped.
	 */
	public Vehicle(String ID,String ADDRESS,String RANGE,String LATITUDE,String MINUTESPRICE,String DISTANCE,
			String PRICESYSTEM,String DETAILSIMG,String ELECTRICITY,String NAME,String THUMBIMG,String KMPRICE, 
			String VEHICLEREMARK, String TRANSPORTINFORMATION,String LONGITUDE) {
		this.ID = ID;
		this.ADDRESS = ADDRESS;
		this.RANGE = RANGE;
		this.LATITUDE = LATITUDE;
		this.MINUTESPRICE = MINUTESPRICE;
		this.DISTANCE = DISTANCE;
		this.PRICESYSTEM = PRICESYSTEM;
		this.DETAILSIMG = DETAILSIMG;
		this.ELECTRICITY = ELECTRICITY;
		this.NAME = NAME;
		this.THUMBIMG = THUMBIMG;
		this.KMPRICE = KMPRICE;
		this.VEHICLEREMARK = VEHICLEREMARK;
		this.TRANSPORTINFORMATION = TRANSPORTINFORMATION;
		this.LONGITUDE = LONGITUDE;
	}
	
	/**
	 * Parses the stored text, so "1.5" gives "1.50". On a null or non-numeric value, parseDouble
	 * throws, the stack trace is printed and the 0.0 fallback yields "0.00". A missing distance
	 * and a zero distance therefore read the same.
	 */
	public String getDISTANCE() {
		Double distance = 0.0;
		try {
			distance = Double.parseDouble(DISTANCE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return df.format(distance);
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getRANGE() {
		return RANGE;
	}
	public void setRANGE(String rANGE) {
		RANGE = rANGE;
	}
	public String getLATITUDE() {
		return LATITUDE;
	}
	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}
	/**
	 * MINUTESPRICE and KMPRICE are returned exactly as stored, without the two-decimal formatting
	 * applied to DISTANCE.
	 */
	public String getMINUTESPRICE() {
		return MINUTESPRICE;
	}

	public void setMINUTESPRICE(String MINUTESPRICE) {
		this.MINUTESPRICE = MINUTESPRICE;
	}

	public String getDaysprice() {
		return daysprice;
	}

	public void setDaysprice(String daysprice) {
		this.daysprice = daysprice;
	}

	public String getWeeksprice() {
		return weeksprice;
	}

	public void setWeeksprice(String weeksprice) {
		this.weeksprice = weeksprice;
	}

	public String getMonthsprice() {
		return monthsprice;
	}

	public void setMonthsprice(String monthsprice) {
		this.monthsprice = monthsprice;
	}

	public String getYearsprice() {
		return yearsprice;
	}

	public void setYearsprice(String yearsprice) {
		this.yearsprice = yearsprice;
	}

	public String getPRICESYSTEM() {
		return PRICESYSTEM;
	}
	public void setPRICESYSTEM(String pRICESYSTEM) {
		PRICESYSTEM = pRICESYSTEM;
	}
	public String getDETAILSIMG() {
		return DETAILSIMG;
	}
	public void setDETAILSIMG(String dETAILSIMG) {
		DETAILSIMG = dETAILSIMG;
	}
	public String getELECTRICITY() {
		return ELECTRICITY;
	}
	public void setELECTRICITY(String eLECTRICITY) {
		ELECTRICITY = eLECTRICITY;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getTHUMBIMG() {
		return THUMBIMG;
	}
	public void setTHUMBIMG(String tHUMBIMG) {
		THUMBIMG = tHUMBIMG;
	}
	public String getKMPRICE() {
		return KMPRICE;
	}
	public void setKMPRICE(String kMPRICE) {
		KMPRICE = kMPRICE;
	}
	public String getVEHICLEREMARK() {
		return VEHICLEREMARK;
	}
	public void setVEHICLEREMARK(String vEHICLEREMARK) {
		VEHICLEREMARK = vEHICLEREMARK;
	}
	public String getTRANSPORTINFORMATION() {
		return TRANSPORTINFORMATION;
	}
	public void setTRANSPORTINFORMATION(String tRANSPORTINFORMATION) {
		TRANSPORTINFORMATION = tRANSPORTINFORMATION;
	}
	public String getLONGITUDE() {
		return LONGITUDE;
	}
	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	@Override
	public String toString() {
		// Prints the raw DISTANCE field rather than the getDISTANCE result, so a stored "1.5"
		// appears as '1.5' here.
		return "Vehicle{" +
				"ID='" + ID + '\'' +
				", ADDRESS='" + ADDRESS + '\'' +
				", RANGE='" + RANGE + '\'' +
				", LATITUDE='" + LATITUDE + '\'' +
				", MINUTESPRICE='" + MINUTESPRICE + '\'' +
				", daysprice='" + daysprice + '\'' +
				", weeksprice='" + weeksprice + '\'' +
				", monthsprice='" + monthsprice + '\'' +
				", yearsprice='" + yearsprice + '\'' +
				", DISTANCE='" + DISTANCE + '\'' +
				", PRICESYSTEM='" + PRICESYSTEM + '\'' +
				", DETAILSIMG='" + DETAILSIMG + '\'' +
				", ELECTRICITY='" + ELECTRICITY + '\'' +
				", NAME='" + NAME + '\'' +
				", THUMBIMG='" + THUMBIMG + '\'' +
				", KMPRICE='" + KMPRICE + '\'' +
				", VEHICLEREMARK='" + VEHICLEREMARK + '\'' +
				", TRANSPORTINFORMATION='" + TRANSPORTINFORMATION + '\'' +
				", LONGITUDE='" + LONGITUDE + '\'' +
				'}';
	}
}
