/*
 * Serializable holder for a saved address: a short title, the owning user id, latitude and
 * longitude kept as strings, and the address text.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public String shorttitle;

	public String id;

	public String userid;

	public String latitude;

	public String longitude;

	public String address;
	

}
