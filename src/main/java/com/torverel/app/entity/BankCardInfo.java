/*
 * Serializable record of a user's bank card, holding the bank name, account number, opening bank,
 * account holder and creation time, all as strings.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class BankCardInfo implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String userid;
	public String createtime;
	public String bankname;
	public String account;
	public String openbank;
	public String accountname;

}
