/*
 * Bean for one account change entry. It holds the amount, type, resulting balance, remark, time
 * and trade method, plus coin and withdrawal-way fields, all as strings. Comparable orders bills
 * by ROWNUM, so a sorted list follows row number order.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class Bill implements Serializable, Comparable<Bill> {


	// CHANGESAMOUNT	变动金额
	// CHANGESTYPE	变动类型
	// CURRENTBALANCE	变动后余额
	// REMARK	备注
	// CHANGESTIME	变动时间
	// OPERATORWAY	交易方式
	private String ROWNUM;

	private String ID;

	private String USERID;

	private String CHANGESAMOUNT;

	private String CHANGESTYPE;

	private String CURRENTBALANCE;

	private String REMARK;

	private String CHANGESTIME;

	private String OPERATORWAY;
	/**
	 * These three fields have plain accessors and play no part in ordering.
	 */
	private String changescoin;
	private String reflectway;
	private String currentcoin;

	public String getROWNUM() {
		return ROWNUM;
	}

	public void setROWNUM(String ROWNUM) {
		this.ROWNUM = ROWNUM;
	}

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}

	public String getCHANGESAMOUNT() {
		return CHANGESAMOUNT;
	}

	public void setCHANGESAMOUNT(String CHANGESAMOUNT) {
		this.CHANGESAMOUNT = CHANGESAMOUNT;
	}

	public String getCHANGESTYPE() {
		return CHANGESTYPE;
	}

	public void setCHANGESTYPE(String CHANGESTYPE) {
		this.CHANGESTYPE = CHANGESTYPE;
	}

	public String getCURRENTBALANCE() {
		return CURRENTBALANCE;
	}

	public void setCURRENTBALANCE(String CURRENTBALANCE) {
		this.CURRENTBALANCE = CURRENTBALANCE;
	}

	public String getREMARK() {
		return REMARK;
	}

	public void setREMARK(String REMARK) {
		this.REMARK = REMARK;
	}

	public String getCHANGESTIME() {
		return CHANGESTIME;
	}

	public void setCHANGESTIME(String CHANGESTIME) {
		this.CHANGESTIME = CHANGESTIME;
	}

	public String getOPERATORWAY() {
		return OPERATORWAY;
	}

	public void setOPERATORWAY(String OPERATORWAY) {
		this.OPERATORWAY = OPERATORWAY;
	}

	/**
	 * Parses both ROWNUM strings as ints and subtracts them; for example, row 3 against row 7
	 * gives -4, so row 3 sorts first. A null or non-numeric ROWNUM makes Integer.parseInt throw
	 * NumberFormatException, so every Bill that is compared needs a numeric row number.
	 */
	@Override
	public int compareTo(Bill another) {
		return Integer.parseInt(ROWNUM) - Integer.parseInt(another.getROWNUM());
	}

	public String getChangescoin() {
		return changescoin;
	}

	public void setChangescoin(String changescoin) {
		this.changescoin = changescoin;
	}

	public String getReflectway() {
		return reflectway;
	}

	public void setReflectway(String reflectway) {
		this.reflectway = reflectway;
	}

	public String getCurrentcoin() {
		return currentcoin;
	}

	public void setCurrentcoin(String currentcoin) {
		this.currentcoin = currentcoin;
	}
}
