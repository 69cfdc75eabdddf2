/*
 * Serializable record of one vehicle order, holding ids, times, addresses, prices, mileage,
 * durations, payment and order states, and voucher and commission figures, all as Strings. Callers
 * fill it through setters and read it through getters, and nothing here parses or checks the
 * values. The only logic is the natural ordering, which turns ROWNUM into an int so that lists of
 * orders can be sorted by row number. toString dumps every field for logging.
 */
package com.torverel.app.entity;

import java.io.Serializable;

/**
 * 用户订单
 * 
 */
public class UserCarOrder implements Comparable<UserCarOrder>, Serializable {

	/**
	 * Explicit id keeps Java serialization compatible when fields are added; changing it breaks
	 * reading objects written with the old value.
	 */
	private static final long serialVersionUID = -5100539300445507122L;
	
	/**
	 * Money, times, counts and ratios are all stored as text, so any arithmetic, such as comparing
	 * TOTALMONEY with PAYMONEY, requires the caller to parse them first.
	 */
	private String OUTSERVICEAREAFEE;//  	超范围费用
	private String SETTLEMENTMONEY;//  	结算费用
	private String PAYMONEY;//  	支付费用
	private String PAYTIME;//  	支付时间
	private String ENDTIME;//  	结束时间
	/**
	 * ORDERNUM and ID both identify the order, but neither takes part in compareTo. equals and
	 * hashCode are inherited from Object, so two separate copies of the same order are not equal.
	 */
	private String ORDERNUM;//	 	订单编号
	private String ID;//  	主键
	private String STARTADDRESS;//  	开始地址
	private String ENDADDRESS;//  	结束地址
	private String MILEAGE;//  	行驶里程
	private String USERPRIVILEGERATIO;//  	 用返代金券比例
	/**
	 * Read by compareTo on both sides, so it must be a decimal integer string like "12"; a null or
	 * non-numeric value makes Integer.parseInt throw NumberFormatException during sorting.
	 */
	private String ROWNUM;//  	行号
	private String TOTALMONEY;//  	总费用
	private String STARTTIME;//  	开始用车时间
	private String MINUTES;//  	行驶时间
	private String KMPRICE;//  	每公里费用
	private String FINISHEDTIME;// 完成时间
	private String CREATETIME;// 创建时间
	private String VEHICLEID;// 	车辆主键
	private String USERID;// 	用户id
	private String PAYREMARK;// 	支付备注
	private String VEHICLENAME;// 车辆名称
	/**
	 * Payment state and order state are separate codes, each with its own remark field (PAYREMARK,
	 * ORDERREMARK), and setting one does not touch the other.
	 */
	private String PAYSTATE;// 支付状态
	private String MINUTEPRICE;// 每分钟费用
	private String ORDERSTATE;// 订单状态
	private String ORDERREMARK;// 订单状态描述
	/**
	 * These lowercase fields keep that spelling in their accessors, for example getRenttype and
	 * getRaisecommissionratio, unlike the upper-case names around them.
	 */
	private String renttype;// 用车类型
	private String rentduration;// 用车时限
	/**
	 * The commission ratio and the commission money are stored separately, and nothing here
	 * derives one from the other or from TOTALMONEY.
	 */
	private String raisecommissionratio;// 提车费比例
	private String raisecommissionmoney;// 提车费用
	private String balance;// 代金券余额
	private String LICENSENUMBER;// 车牌号
	/**
	 * Kept as text alongside MINUTES; this class does no conversion between the two.
	 */
	private String hours; //小时

//	ROWNUM 行号
//	ID 记录主键
//	ORDERNUM 订单编号
//	USERID 用户id
//	VEHICLEID 车辆主键
//	STARTTIME 开始用车时间
//	VEHICLENAME 车辆名称
//	STARTADDRESS 开始地址
//	ENDTIME 结束时间
//	ENDADDRESS 结束地址
//	KMPRICE 每公里费用
//	MINUTEPRICE 每分钟费用
//	MILEAGE 行驶里程（公里）
//	MINUTES 行驶时间（分钟）
//	USERPRIVILEGERATIO 用戶代金券比例
//	SETTLEMENTMONEY 结算金额
//	PAYMONEY 支付费用(使用代金券金额)
//	PAYSTATE 支付状态
//	PAYREMARK 支付状态描述
//	PAYTIME 支付时间
//	ORDERSTATE 订单状态
//	ORDERREMARK 订单状态描述
//	FINISHEDTIME 完成时间
//	TOTALMONEY 总费用
//	CREATETIME 创建时间
//	OUTSERVICEAREAFEE 超范围费用
//	LICENSENUMBER 车牌号

	
	
	
	@Override
	public int compareTo(UserCarOrder another) {
		// Sorts by ROWNUM ascending by subtracting the parsed numbers: with this ROWNUM "3" and
		// another "7" the result is -4, so this order comes first. A null argument returns 1,
		// which ranks this order after null. Orders with equal row numbers compare as 0 even when
		// other fields differ, so a TreeSet built on this ordering keeps only one of them.
		if (another == null) {
			return 1;
		}
		// 按行号升序
		return Integer.parseInt(this.ROWNUM) - Integer.parseInt(another.getROWNUM()); 
	}
	
	/**
	 * Also used by compareTo to read the other order's row number.
	 */
	public String getROWNUM() {
		return ROWNUM;
	}
	public void setROWNUM(String rOWNUM) {
		ROWNUM = rOWNUM;
	}
	public String getTOTALMONEY() {
		return TOTALMONEY;
	}
	public void setTOTALMONEY(String tOTALMONEY) {
		TOTALMONEY = tOTALMONEY;
	}
	public String getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public String getOUTSERVICEAREAFEE() {
		return OUTSERVICEAREAFEE;
	}
	public void setOUTSERVICEAREAFEE(String oUTSERVICEAREAFEE) {
		OUTSERVICEAREAFEE = oUTSERVICEAREAFEE;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getORDERNUM() {
		return ORDERNUM;
	}
	public void setORDERNUM(String oRDERNUM) {
		ORDERNUM = oRDERNUM;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getVEHICLEID() {
		return VEHICLEID;
	}
	public void setVEHICLEID(String vEHICLEID) {
		VEHICLEID = vEHICLEID;
	}
	public String getSTARTTIME() {
		return STARTTIME;
	}
	public void setSTARTTIME(String sTARTTIME) {
		STARTTIME = sTARTTIME;
	}
	public String getVEHICLENAME() {
		return VEHICLENAME;
	}
	public void setVEHICLENAME(String vEHICLENAME) {
		VEHICLENAME = vEHICLENAME;
	}
	public String getSTARTADDRESS() {
		return STARTADDRESS;
	}
	public void setSTARTADDRESS(String sTARTADDRESS) {
		STARTADDRESS = sTARTADDRESS;
	}
	public String getENDTIME() {
		return ENDTIME;
	}
	public void setENDTIME(String eNDTIME) {
		ENDTIME = eNDTIME;
	}
	public String getENDADDRESS() {
		return ENDADDRESS;
	}
	public void setENDADDRESS(String eNDADDRESS) {
		ENDADDRESS = eNDADDRESS;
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
	public void setMINUTEPRICE(String mINUTEPRICE) {
		MINUTEPRICE = mINUTEPRICE;
	}
	public String getMILEAGE() {
		return MILEAGE;
	}
	public void setMILEAGE(String mILEAGE) {
		MILEAGE = mILEAGE;
	}
	public String getMINUTES() {
		return MINUTES;
	}
	public void setMINUTES(String mINUTES) {
		MINUTES = mINUTES;
	}
	public String getUSERPRIVILEGERATIO() {
		return USERPRIVILEGERATIO;
	}
	public void setUSERPRIVILEGERATIO(String uSERPRIVILEGERATIO) {
		USERPRIVILEGERATIO = uSERPRIVILEGERATIO;
	}
	public String getSETTLEMENTMONEY() {
		return SETTLEMENTMONEY;
	}
	public void setSETTLEMENTMONEY(String sETTLEMENTMONEY) {
		SETTLEMENTMONEY = sETTLEMENTMONEY;
	}
	public String getPAYMONEY() {
		return PAYMONEY;
	}
	public void setPAYMONEY(String pAYMONEY) {
		PAYMONEY = pAYMONEY;
	}
	public String getPAYSTATE() {
		return PAYSTATE;
	}
	public void setPAYSTATE(String pAYSTATE) {
		PAYSTATE = pAYSTATE;
	}
	public String getPAYREMARK() {
		return PAYREMARK;
	}
	public void setPAYREMARK(String pAYREMARK) {
		PAYREMARK = pAYREMARK;
	}
	public String getPAYTIME() {
		return PAYTIME;
	}
	public void setPAYTIME(String pAYTIME) {
		PAYTIME = pAYTIME;
	}
	public String getORDERSTATE() {
		return ORDERSTATE;
	}
	public void setORDERSTATE(String oRDERSTATE) {
		ORDERSTATE = oRDERSTATE;
	}
	public String getORDERREMARK() {
		return ORDERREMARK;
	}
	public void setORDERREMARK(String oRDERREMARK) {
		ORDERREMARK = oRDERREMARK;
	}
	public String getFINISHEDTIME() {
		return FINISHEDTIME;
	}
	public void setFINISHEDTIME(String fINISHEDTIME) {
		FINISHEDTIME = fINISHEDTIME;
	}
	public String getRenttype() {
		return renttype;
	}

	public void setRenttype(String renttype) {
		this.renttype = renttype;
	}

	public String getRentduration() {
		return rentduration;
	}

	public void setRentduration(String rentduration) {
		this.rentduration = rentduration;
	}

	public String getRaisecommissionratio() {
		return raisecommissionratio;
	}

	public void setRaisecommissionratio(String raisecommissionratio) {
		this.raisecommissionratio = raisecommissionratio;
	}

	public String getRaisecommissionmoney() {
		return raisecommissionmoney;
	}

	public void setRaisecommissionmoney(String raisecommissionmoney) {
		this.raisecommissionmoney = raisecommissionmoney;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getLICENSENUMBER() {
		return LICENSENUMBER;
	}

	public void setLICENSENUMBER(String LICENSENUMBER) {
		this.LICENSENUMBER = LICENSENUMBER;
	}

	@Override
	public String toString() {
		// Lists every field, with ROWNUM first and the lowercase fields last, each in single
		// quotes, so unset fields print as 'null'.
		return "UserCarOrder{" +
				"ROWNUM='" + ROWNUM + '\'' +
				", ID='" + ID + '\'' +
				", ORDERNUM='" + ORDERNUM + '\'' +
				", USERID='" + USERID + '\'' +
				", VEHICLEID='" + VEHICLEID + '\'' +
				", STARTTIME='" + STARTTIME + '\'' +
				", VEHICLENAME='" + VEHICLENAME + '\'' +
				", STARTADDRESS='" + STARTADDRESS + '\'' +
				", ENDTIME='" + ENDTIME + '\'' +
				", ENDADDRESS='" + ENDADDRESS + '\'' +
				", KMPRICE='" + KMPRICE + '\'' +
				", MINUTEPRICE='" + MINUTEPRICE + '\'' +
				", MILEAGE='" + MILEAGE + '\'' +
				", MINUTES='" + MINUTES + '\'' +
				", USERPRIVILEGERATIO='" + USERPRIVILEGERATIO + '\'' +
				", SETTLEMENTMONEY='" + SETTLEMENTMONEY + '\'' +
				", PAYMONEY='" + PAYMONEY + '\'' +
				", PAYSTATE='" + PAYSTATE + '\'' +
				", PAYREMARK='" + PAYREMARK + '\'' +
				", PAYTIME='" + PAYTIME + '\'' +
				", ORDERSTATE='" + ORDERSTATE + '\'' +
				", ORDERREMARK='" + ORDERREMARK + '\'' +
				", FINISHEDTIME='" + FINISHEDTIME + '\'' +
				", TOTALMONEY='" + TOTALMONEY + '\'' +
				", CREATETIME='" + CREATETIME + '\'' +
				", OUTSERVICEAREAFEE='" + OUTSERVICEAREAFEE + '\'' +
				", LICENSENUMBER='" + LICENSENUMBER + '\'' +
				", renttype='" + renttype + '\'' +
				", rentduration='" + rentduration + '\'' +
				", raisecommissionratio='" + raisecommissionratio + '\'' +
				", raisecommissionmoney='" + raisecommissionmoney + '\'' +
				", hours='" + hours + '\'' +
				", balance='" + balance + '\'' +
				'}';
	}
}
