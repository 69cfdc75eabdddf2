/*
 * Describes one picture with id and name strings, pictureurl, the picurl_loacl_big and
 * picurl_loacl_small strings and an optional thumbnail Bitmap; each constructor fills a different
 * subset and leaves the rest null.
 */
package com.torverel.app.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Leaves every field null; callers fill them through setters or the public fields.
	 */
	public Picture() {
	}
	
	public Bitmap getThumbmp() {
		return thumbmp;
	}


	public void setThumbmp(Bitmap thumbmp) {
		this.thumbmp = thumbmp;
	}
	
	
	public Picture(Bitmap bitmap) {
		this.thumbmp = bitmap;
	}
	
	public Picture(String picurl_loacl_big, String picurl_loacl_small) {
		this.picurl_loacl_big = picurl_loacl_big;
		this.picurl_loacl_small = picurl_loacl_small;
	}
	
	/**
	 * Pairs picurl_loacl_big with an already decoded thumbnail; picurl_loacl_small stays null.
	 */
	public Picture(String picurl_loacl_big, Bitmap thumbmp) {
		this.picurl_loacl_big = picurl_loacl_big;
		this.thumbmp = thumbmp;
	}

	public Picture(String picurl_loacl_big) {
		this.picurl_loacl_big = picurl_loacl_big;
	}

	public String getPicurl_loacl_big() {
		return picurl_loacl_big;
	}

	public void setPicurl_loacl_big(String picurl_loacl_big) {
		this.picurl_loacl_big = picurl_loacl_big;
	}

	public String getPicurl_loacl_small() {
		return picurl_loacl_small;
	}

	public void setPicurl_loacl_small(String picurl_loacl_small) {
		this.picurl_loacl_small = picurl_loacl_small;
	}

	/**
	 * Every data field is public, so code can assign it directly and skip the setters, which add
	 * no logic anyway.
	 */
	public String _ID;

	public String pictureid;

	public String picturename;

	public String pictureurl;

	public String albumid;

	public String albumname;

	public String tagnames;

	// Not serialized: a Bitmap is not Serializable, so a deserialized Picture has no thumbnail.
	public transient Bitmap thumbmp;

	public String picurl_loacl_big;

	public String picurl_loacl_small;

}
