/*
 * Carries the full detail of one rental order, including its times, addresses, distance, duration,
 * prices, amounts and payment and order states, as strings. Values go in through setters and come
 * out unchanged through getters; no field is parsed, checked against another or computed from the
 * rest. Being Serializable, an instance can be written and read as a whole, and toString prints
 * all fields in declaration order for logging.
 */
package com.torverel.app.entity;

import java.io.Serializable;

/**
 * 订单明细对象类
 *
 */
public class Orderinfo implements Serializable {

    /**
     * Stream identifier for serialization; any change to it makes streams written with the old
     * value fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    /**
     * All timestamps here, including STARTTIME, ENDTIME, PAYTIME and FINISHEDTIME, are raw
     * strings, so no format or ordering between them is checked.
     */
    private String PAYTIME;             //支付时间
    /**
     * Kept apart from SETTLEMENTMONEY and PAYMONEY below; the class never recomputes one amount
     * from another, so each must be set on its own.
     */
    private String TOTALMONEY;           //支付金额
    private String MILEAGE;                //行驶公里数
    private String MINUTES;                //行驶时长
    private String ENDTIME;                   //订单结束时间
    /**
     * Stored separately from ORDERNUM; the two identifiers are independent strings with no link
     * kept between them.
     */
    private String ID;                          //订单ID
    /**
     * Neither this nor KMPRICE is multiplied by MINUTES or MILEAGE here; no charge is computed
     * from them in this class.
     */
    private String MINUTEPRICE;             //每分钟价格
    private String STARTADDRESS;              //订单开始地址
    private String STARTTIME;             //订单开始时间
    private String ORDERNUM;                     //订单编号
    /**
     * Payment state and order state live in two separate fields, PAYSTATE and ORDERSTATE, each
     * with its own remark string, and may be set independently.
     */
    private String PAYSTATE;           //支付状态
    private String VEHICLEID;               //车辆id
    private String ORDERREMARK;               //订单状态备注
    private String VEHICLENAME;          //车辆名称
    private String CREATETIME;           //创建时间
    private String PAYREMARK;                 //支付状态备注
    private String OPERATORWAY;               //来源
    private String ENDADDRESS;                     //订单结束地址
    private String KMPRICE;                    //公里数价格
    /**
     * The user and vehicle identifiers, USERID and VEHICLEID, are plain strings; no lookup happens
     * here.
     */
    private String USERID;                  //用户id
    private String FINISHEDTIME;                //订单完成时间
    private String SETTLEMENTMONEY;            //结算金额
    private String PAYMONEY;          //需要支付金额
    private String ORDERSTATE;                 //订单当前状态值
    private String OUTSERVICEAREAFEE;                //超出服务区域费用

    /**
     * The ORDERSTATE accessors come first although the field is declared last; accessor order has
     * no effect on behaviour.
     */
    public String getORDERSTATE() {
        return ORDERSTATE;
    }

    public void setORDERSTATE(String ORDERSTATE) {
        this.ORDERSTATE = ORDERSTATE;
    }

    /**
     * As with every accessor pair here, the getter returns the stored reference unchanged and the
     * setter accepts anything, including null or empty text.
     */
    public String getPAYTIME() {
        return PAYTIME;
    }

    public void setPAYTIME(String PAYTIME) {
        this.PAYTIME = PAYTIME;
    }

    public String getTOTALMONEY() {
        return TOTALMONEY;
    }

    public void setTOTALMONEY(String TOTALMONEY) {
        this.TOTALMONEY = TOTALMONEY;
    }

    public String getMILEAGE() {
        return MILEAGE;
    }

    public void setMILEAGE(String MILEAGE) {
        this.MILEAGE = MILEAGE;
    }

    public String getMINUTES() {
        return MINUTES;
    }

    public void setMINUTES(String MINUTES) {
        this.MINUTES = MINUTES;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMINUTEPRICE() {
        return MINUTEPRICE;
    }

    public void setMINUTEPRICE(String MINUTEPRICE) {
        this.MINUTEPRICE = MINUTEPRICE;
    }

    public String getSTARTADDRESS() {
        return STARTADDRESS;
    }

    public void setSTARTADDRESS(String STARTADDRESS) {
        this.STARTADDRESS = STARTADDRESS;
    }

    public String getSTARTTIME() {
        return STARTTIME;
    }

    public void setSTARTTIME(String STARTTIME) {
        this.STARTTIME = STARTTIME;
    }

    public String getORDERNUM() {
        return ORDERNUM;
    }

    public void setORDERNUM(String ORDERNUM) {
        this.ORDERNUM = ORDERNUM;
    }

    public String getPAYSTATE() {
        return PAYSTATE;
    }

    public void setPAYSTATE(String PAYSTATE) {
        this.PAYSTATE = PAYSTATE;
    }

    public String getVEHICLEID() {
        return VEHICLEID;
    }

    public void setVEHICLEID(String VEHICLEID) {
        this.VEHICLEID = VEHICLEID;
    }

    public String getORDERREMARK() {
        return ORDERREMARK;
    }

    public void setORDERREMARK(String ORDERREMARK) {
        this.ORDERREMARK = ORDERREMARK;
    }

    public String getVEHICLENAME() {
        return VEHICLENAME;
    }

    public void setVEHICLENAME(String VEHICLENAME) {
        this.VEHICLENAME = VEHICLENAME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getPAYREMARK() {
        return PAYREMARK;
    }

    public void setPAYREMARK(String PAYREMARK) {
        this.PAYREMARK = PAYREMARK;
    }

    public String getOPERATORWAY() {
        return OPERATORWAY;
    }

    public void setOPERATORWAY(String OPERATORWAY) {
        this.OPERATORWAY = OPERATORWAY;
    }

    public String getENDADDRESS() {
        return ENDADDRESS;
    }

    public void setENDADDRESS(String ENDADDRESS) {
        this.ENDADDRESS = ENDADDRESS;
    }

    public String getKMPRICE() {
        return KMPRICE;
    }

    public void setKMPRICE(String KMPRICE) {
        this.KMPRICE = KMPRICE;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getFINISHEDTIME() {
        return FINISHEDTIME;
    }

    public void setFINISHEDTIME(String FINISHEDTIME) {
        this.FINISHEDTIME = FINISHEDTIME;
    }

    public String getSETTLEMENTMONEY() {
        return SETTLEMENTMONEY;
    }

    public void setSETTLEMENTMONEY(String SETTLEMENTMONEY) {
        this.SETTLEMENTMONEY = SETTLEMENTMONEY;
    }

    public String getPAYMONEY() {
        return PAYMONEY;
    }

    public void setPAYMONEY(String PAYMONEY) {
        this.PAYMONEY = PAYMONEY;
    }

    public String getOUTSERVICEAREAFEE() {
        return OUTSERVICEAREAFEE;
    }

    /**
     * Stored as given; it is not added into TOTALMONEY or PAYMONEY by this class.
     */
    public void setOUTSERVICEAREAFEE(String OUTSERVICEAREAFEE) {
        this.OUTSERVICEAREAFEE = OUTSERVICEAREAFEE;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, PAYTIME first and OUTSERVICEAREAFEE last, as
        // NAME='value'; an unset field shows as 'null' in quotes, e.g. PAYTIME='null' when PAYTIME
        // was never set.
        return "Orderinfo{" +
                "PAYTIME='" + PAYTIME + '\'' +
                ", TOTALMONEY='" + TOTALMONEY + '\'' +
                ", MILEAGE='" + MILEAGE + '\'' +
                ", MINUTES='" + MINUTES + '\'' +
                ", ENDTIME='" + ENDTIME + '\'' +
                ", ID='" + ID + '\'' +
                ", MINUTEPRICE='" + MINUTEPRICE + '\'' +
                ", STARTADDRESS='" + STARTADDRESS + '\'' +
                ", STARTTIME='" + STARTTIME + '\'' +
                ", ORDERNUM='" + ORDERNUM + '\'' +
                ", PAYSTATE='" + PAYSTATE + '\'' +
                ", VEHICLEID='" + VEHICLEID + '\'' +
                ", ORDERREMARK='" + ORDERREMARK + '\'' +
                ", VEHICLENAME='" + VEHICLENAME + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", PAYREMARK='" + PAYREMARK + '\'' +
                ", OPERATORWAY='" + OPERATORWAY + '\'' +
                ", ENDADDRESS='" + ENDADDRESS + '\'' +
                ", KMPRICE='" + KMPRICE + '\'' +
                ", USERID='" + USERID + '\'' +
                ", FINISHEDTIME='" + FINISHEDTIME + '\'' +
                ", SETTLEMENTMONEY='" + SETTLEMENTMONEY + '\'' +
                ", PAYMONEY='" + PAYMONEY + '\'' +
                ", ORDERSTATE='" + ORDERSTATE + '\'' +
                ", OUTSERVICEAREAFEE='" + OUTSERVICEAREAFEE + '\'' +
                '}';
    }
}
