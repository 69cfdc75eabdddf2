/*
 * Serializable record for one message, holding its title, content, image and link URLs, type,
 * release time, summary, a count and a read flag, all as strings. The fields are public and also
 * have getters and setters, so both ways of access reach the same values.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class MessageInfo implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public String ID;

	public String MESSAGETITLE;

	public String MESSAGECONTENT;
    public String IMAGEURL;
	public String MESSAGETYPE;

	public String RELEASETIME;

	public String MESSAGEURL;

	public String SUMMARY;

	/**
	 * COUNT is text, so any numeric use needs parsing first.
	 */
	public String COUNT;
	
	public String IsRead;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getMESSAGETITLE() {
		return MESSAGETITLE;
	}

	public void setMESSAGETITLE(String MESSAGETITLE) {
		this.MESSAGETITLE = MESSAGETITLE;
	}

	public String getRELEASETIME() {
		return RELEASETIME;
	}

	public void setRELEASETIME(String RELEASETIME) {
		this.RELEASETIME = RELEASETIME;
	}

	public String getMESSAGEURL() {
		return MESSAGEURL;
	}

	public void setMESSAGEURL(String MESSAGEURL) {
		this.MESSAGEURL = MESSAGEURL;
	}

	public String getSUMMARY() {
		return SUMMARY;
	}

	public void setSUMMARY(String SUMMARY) {
		this.SUMMARY = SUMMARY;
	}

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String COUNT) {
		this.COUNT = COUNT;
	}

	/**
	 * The accessors for IsRead are named getRead and setRead, so bean-style mapping by accessor
	 * name sees a property called read rather than IsRead.
	 */
	public String getRead() {
		return IsRead;
	}

	public void setRead(String read) {
		IsRead = read;
	}

	public String getMESSAGETYPE() {
		return MESSAGETYPE;
	}

	public void setMESSAGETYPE(String MESSAGETYPE) {
		this.MESSAGETYPE = MESSAGETYPE;
	}

	public String getIMAGEURL() {
		return IMAGEURL;
	}

	public void setIMAGEURL(String IMAGEURL) {
		this.IMAGEURL = IMAGEURL;
	}

	public String getMESSAGECONTENT() {
		return MESSAGECONTENT;
	}

	public void setMESSAGECONTENT(String MESSAGECONTENT) {
		this.MESSAGECONTENT = MESSAGECONTENT;
	}

}
