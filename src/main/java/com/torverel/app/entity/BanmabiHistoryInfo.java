/*
 * Serializable record of one withdrawal application, holding the amount, the apply and handling
 * times, and a state code with its message, all as strings.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class BanmabiHistoryInfo implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public String id;
	public String dotime;
	public String applytime;
	public String userid;
	public String withdrawalmoney;
	public String applystate;
	public String applystatemsg;

}
