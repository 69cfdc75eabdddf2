/*
 * Describes one point shown on a map, with position, distance, address, contact and service
 * strings plus vehicle figures such as electricity, range, unit prices and licence number. Most
 * members just store and return strings; getDISTANCE alone parses its field and formats it to two
 * decimals, returning "0.00" when parsing fails. The class is Serializable, and its static
 * formatter is not part of the serialized state.
 */
package com.torverel.app.entity;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Poi implements Serializable {

	private static final long serialVersionUID = 951373070540048682L;

	public Poi() {
	}

	/**
	 * Sets eleven fields; MINPRICE, mobile, telephone, servicetime, description and LICENSENUMBER
	 * stay null until their setters run. The last parameter, mINUTESPRICE, is stored in
	 * MINUTEPRICE.
	 */
	public Poi(String iD, String nAME, String lONGITUDE, String lATITUDE,
			String tHUMBIMAGEURL, String dISTANCE, String aDDRESS,
			String eLECTRICITY, String rANGE, String kMPRICE,String mINUTESPRICE) {
		super();
		ID = iD;
		NAME = nAME;
		LONGITUDE = lONGITUDE;
		LATITUDE = lATITUDE;
		THUMBIMAGEURL = tHUMBIMAGEURL;
		DISTANCE = dISTANCE;
		ADDRESS = aDDRESS;
		ELECTRICITY = eLECTRICITY;
		RANGE = rANGE;
		KMPRICE = kMPRICE;
		MINUTEPRICE = mINUTESPRICE;
	}


	/**
	 * Parses DISTANCE and formats it with two decimals, so "0.5" returns "0.50" and "12.345678"
	 * returns "12.35". A null, empty or non-numeric DISTANCE makes parseDouble throw; the
	 * exception is printed and swallowed, and "0.00" is returned.
	 */
	public String getDISTANCE() {
		Double distance_d = 0d;
		try {
			distance_d = Double.parseDouble(DISTANCE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return df.format( distance_d );
	}

	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}

	/**
	 * MINPRICE is separate from KMPRICE and MINUTEPRICE; nothing here derives it from them.
	 */
	public String getMINPRICE() {
		return MINPRICE;
	}

	public void setMINPRICE(String mINPRICE) {
		MINPRICE = mINPRICE;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getTHUMBIMAGEURL() {
		return THUMBIMAGEURL;
	}

	public void setTHUMBIMAGEURL(String tHUMBIMAGEURL) {
		THUMBIMAGEURL = tHUMBIMAGEURL;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getServicetime() {
		return servicetime;
	}

	public void setServicetime(String servicetime) {
		this.servicetime = servicetime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getELECTRICITY() {
		return ELECTRICITY;
	}

	public void setELECTRICITY(String eLECTRICITY) {
		ELECTRICITY = eLECTRICITY;
	}

	public String getRANGE() {
		return RANGE;
	}

	public void setRANGE(String rANGE) {
		RANGE = rANGE;
	}

	public String getKMPRICE() {
		return KMPRICE;
	}

	public void setKMPRICE(String kMPRICE) {
		KMPRICE = kMPRICE;
	}

	public String getMINUTEPRICE() {
		return MINUTEPRICE;
	}

	/**
	 * Its parameter is named mINUTESPRICE but it writes MINUTEPRICE, the same field the
	 * constructor's last argument fills.
	 */
	public void setMINUTEPRICE(String mINUTESPRICE) {
		MINUTEPRICE = mINUTESPRICE;
	}

	public String getLICENSENUMBER() {
		return LICENSENUMBER;
	}

	public void setLICENSENUMBER(String LICENSENUMBER) {
		this.LICENSENUMBER = LICENSENUMBER;
	}

	/** 最低价格 */
	private String MINPRICE;
	
	private String ID;
	
	private String NAME;
	
	private String LONGITUDE;
	
	private String LATITUDE;
	
	private String THUMBIMAGEURL;
	
	/** 距离 */
	private String DISTANCE;
	
	private String ADDRESS;
	
	private String mobile;
	
	private String telephone;
	
	private String servicetime;
	
	/** 描述信息 */
	private String description;


	
	private String ELECTRICITY;       //电量
	private String RANGE; 			  //续航里程
	private String KMPRICE;            //每公里价格
	private String MINUTEPRICE;        //每分钟价格
	private String LICENSENUMBER;           //车牌号

	/**
	 * Pattern "0.00" gives two fractional digits and at least one integer digit for a finite
	 * number, rounding half-even with the default locale's decimal separator.
	 */
	private static final DecimalFormat df = new DecimalFormat("0.00");

	@Override
	public String toString() {
		// Shows DISTANCE as stored, not as getDISTANCE formats it, so a value like "0.5" prints
		// unchanged.
		return "Poi{" +
				"ID='" + ID + '\'' +
				", NAME='" + NAME + '\'' +
				", LONGITUDE='" + LONGITUDE + '\'' +
				", LATITUDE='" + LATITUDE + '\'' +
				", THUMBIMAGEURL='" + THUMBIMAGEURL + '\'' +
				", DISTANCE='" + DISTANCE + '\'' +
				", ADDRESS='" + ADDRESS + '\'' +
				", MINPRICE='" + MINPRICE + '\'' +
				", mobile='" + mobile + '\'' +
				", telephone='" + telephone + '\'' +
				", servicetime='" + servicetime + '\'' +
				", description='" + description + '\'' +
				", ELECTRICITY='" + ELECTRICITY + '\'' +
				", RANGE='" + RANGE + '\'' +
				", KMPRICE='" + KMPRICE + '\'' +
				", MINUTEPRICE='" + MINUTEPRICE + '\'' +
				'}';
	}
}
