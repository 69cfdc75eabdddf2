/*
 * Serializable snapshot of a logged-in user. It holds identity and contact details, certification
 * and account state, several balances and a deposit, registration and last-login times, and an
 * invitation code. Every value is a string with a plain getter and setter, and toString prints
 * every field except INVITATIONCODE.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class LoginResult implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable after compatible field changes
	 * such as added fields.
	 */
	private static final long serialVersionUID = 1L;

	private String ID;

	private String NICKNAME;

	private String HEADPORTRAIT;

	private String REALNAME;

	private String BINDPHONE;

	private String IDCARD;

	private String DRIVERLICENSE;

	/**
	 * Kept as a string rather than a boolean, so callers compare its text value.
	 */
	private String REALNAMECERTIFICATION;//是否已通过实名认证

	/**
	 * BALANCE, balance2, raisebalance and cardbalance are separate string amounts. Nothing here
	 * combines them, so any total has to be computed after parsing each one.
	 */
	private String BALANCE; // 余额

	private String balance2;

	private String DEPOSIT;//保证金

	private String raisebalance;

	private String cardbalance;

	private String REGISTRIONTIME;//注册时间

	private String LASTLOGINTIME;//最后登录时间

	private String USERSTATE;//账号状态

	private String ISRAISEUSER;

	private String INVITATIONCODE;//邀请码

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String NICKNAME) {
		this.NICKNAME = NICKNAME;
	}

	public String getHEADPORTRAIT() {
		return HEADPORTRAIT;
	}

	public void setHEADPORTRAIT(String HEADPORTRAIT) {
		this.HEADPORTRAIT = HEADPORTRAIT;
	}

	public String getREALNAME() {
		return REALNAME;
	}

	public void setREALNAME(String REALNAME) {
		this.REALNAME = REALNAME;
	}

	public String getBINDPHONE() {
		return BINDPHONE;
	}

	public void setBINDPHONE(String BINDPHONE) {
		this.BINDPHONE = BINDPHONE;
	}

	public String getIDCARD() {
		return IDCARD;
	}

	public void setIDCARD(String IDCARD) {
		this.IDCARD = IDCARD;
	}

	public String getDRIVERLICENSE() {
		return DRIVERLICENSE;
	}

	public void setDRIVERLICENSE(String DRIVERLICENSE) {
		this.DRIVERLICENSE = DRIVERLICENSE;
	}

	public String getREALNAMECERTIFICATION() {
		return REALNAMECERTIFICATION;
	}

	public void setREALNAMECERTIFICATION(String REALNAMECERTIFICATION) {
		this.REALNAMECERTIFICATION = REALNAMECERTIFICATION;
	}

	public String getBALANCE() {
		return BALANCE;
	}

	public void setBALANCE(String BALANCE) {
		this.BALANCE = BALANCE;
	}

	public String getBalance2() {
		return balance2;
	}

	public void setBalance2(String balance2) {
		this.balance2 = balance2;
	}

	public String getDEPOSIT() {
		return DEPOSIT;
	}

	public void setDEPOSIT(String DEPOSIT) {
		this.DEPOSIT = DEPOSIT;
	}

	public String getRaisebalance() {
		return raisebalance;
	}

	public void setRaisebalance(String raisebalance) {
		this.raisebalance = raisebalance;
	}

	public String getCardbalance() {
		return cardbalance;
	}

	public void setCardbalance(String cardbalance) {
		this.cardbalance = cardbalance;
	}

	public String getREGISTRIONTIME() {
		return REGISTRIONTIME;
	}

	public void setREGISTRIONTIME(String REGISTRIONTIME) {
		this.REGISTRIONTIME = REGISTRIONTIME;
	}

	public String getLASTLOGINTIME() {
		return LASTLOGINTIME;
	}

	public void setLASTLOGINTIME(String LASTLOGINTIME) {
		this.LASTLOGINTIME = LASTLOGINTIME;
	}

	public String getUSERSTATE() {
		return USERSTATE;
	}

	public void setUSERSTATE(String USERSTATE) {
		this.USERSTATE = USERSTATE;
	}

	public String getISRAISEUSER() {
		return ISRAISEUSER;
	}

	public void setISRAISEUSER(String ISRAISEUSER) {
		this.ISRAISEUSER = ISRAISEUSER;
	}

	public String getINVITATIONCODE() {
		return INVITATIONCODE;
	}

	public void setINVITATIONCODE(String INVITATIONCODE) {
		this.INVITATIONCODE = INVITATIONCODE;
	}

	/**
	 * Builds one line with each field as name='value', and a null field prints as 'null', for
	 * example ID='null'. INVITATIONCODE is left out, while IDCARD, BINDPHONE and REALNAME appear
	 * in full, so the output carries personal data wherever it is logged.
	 */
	@Override
	public String toString() {
		return "LoginResult{" +
				"ID='" + ID + '\'' +
				", NICKNAME='" + NICKNAME + '\'' +
				", HEADPORTRAIT='" + HEADPORTRAIT + '\'' +
				", REALNAME='" + REALNAME + '\'' +
				", BINDPHONE='" + BINDPHONE + '\'' +
				", IDCARD='" + IDCARD + '\'' +
				", DRIVERLICENSE='" + DRIVERLICENSE + '\'' +
				", REALNAMECERTIFICATION='" + REALNAMECERTIFICATION + '\'' +
				", BALANCE='" + BALANCE + '\'' +
				", balance2='" + balance2 + '\'' +
				", DEPOSIT='" + DEPOSIT + '\'' +
				", raisebalance='" + raisebalance + '\'' +
				", cardbalance='" + cardbalance + '\'' +
				", REGISTRIONTIME='" + REGISTRIONTIME + '\'' +
				", LASTLOGINTIME='" + LASTLOGINTIME + '\'' +
				", USERSTATE='" + USERSTATE + '\'' +
				", ISRAISEUSER='" + ISRAISEUSER + '\'' +
				'}';
	}
}
