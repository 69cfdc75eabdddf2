/*
 * Holds one rental order together with its vehicle, its rental point and its running charges, all
 * as plain strings. Each value enters through a setter and leaves through the matching getter
 * unchanged; nothing is parsed, validated or computed here. The object can pass through Java
 * serialization as a whole, and toString gives a one-line dump of every field for logging.
 */
package com.torverel.app.entity;

import java.io.Serializable;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every field stays
 * null until its setter is called.
 */
public class OrderVehicle implements Serializable {
    /**
     * Fixed stream identifier: changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2323574525620470074L;
    /**
     * Kept as text; the class imposes no set of allowed values.
     */
    private String LOCKSTATE;
    private String STARTTIME;
    private String CREATETIME;
    private String RANGE; //续航里程
    /**
     * Like every price and amount here, a string: code that does arithmetic with it has to parse
     * it first and cope with null or non-numeric text.
     */
    private String KMPRICE; //每公里计费
    private String NAME;  //租赁点名称
    /**
     * Coordinates are stored as text and never converted, so a caller that needs numbers must
     * parse both this and LONGITUDE.
     */
    private String LATITUDE;
    private String LONGITUDE;
    private String USERID;  //用户ID
    private String VID;   //车辆ID
    private String MODEL; //车辆型号
    private String EXPECTRANGE; //预计续航里程
    private String ELECTRICITY;//电量
    private String MINUTESPRICE; //每分钟计费
    private String MILEAGE;//行驶里程
    private String EXPECTHIGHESTSPEED;//最高时速
    private String CURRENTSPEED;//当前时速
    private String OUTSERVICEAREAFEE;//超出服务区域费用
    private String MINUTES;//时长
    /**
     * Not derived from MINUTES, MILEAGE or the two unit prices; whatever the setter receives is
     * what the getter returns.
     */
    private String TOTALMONEY;//总金额
    /**
     * This field and the next three use lower-case names, and toString labels them with those same
     * names.
     */
    private String address;//租赁点地址
    private String orderid;
    private String renttype;
    private String rentduration;
    private String LICENSENUMBER;//车牌号

    /**
     * Each getter returns the stored reference as it is, which is null when the setter was never
     * called.
     */
    public String getLOCKSTATE() {
        return LOCKSTATE;
    }

    /**
     * Each setter stores its argument without any check, so null, empty or non-numeric text is
     * accepted and simply replaces the previous value.
     */
    public void setLOCKSTATE(String LOCKSTATE) {
        this.LOCKSTATE = LOCKSTATE;
    }

    public String getSTARTTIME() {
        return STARTTIME;
    }

    public void setSTARTTIME(String STARTTIME) {
        this.STARTTIME = STARTTIME;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getRANGE() {
        return RANGE;
    }

    public void setRANGE(String RANGE) {
        this.RANGE = RANGE;
    }

    public String getKMPRICE() {
        return KMPRICE;
    }

    public void setKMPRICE(String KMPRICE) {
        this.KMPRICE = KMPRICE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getLATITUDE() {
        return LATITUDE;
    }

    public void setLATITUDE(String LATITUDE) {
        this.LATITUDE = LATITUDE;
    }

    public String getLONGITUDE() {
        return LONGITUDE;
    }

    public void setLONGITUDE(String LONGITUDE) {
        this.LONGITUDE = LONGITUDE;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getVID() {
        return VID;
    }

    public void setVID(String VID) {
        this.VID = VID;
    }

    public String getMODEL() {
        return MODEL;
    }

    public void setMODEL(String MODEL) {
        this.MODEL = MODEL;
    }

    public String getEXPECTRANGE() {
        return EXPECTRANGE;
    }

    public void setEXPECTRANGE(String EXPECTRANGE) {
        this.EXPECTRANGE = EXPECTRANGE;
    }

    public String getELECTRICITY() {
        return ELECTRICITY;
    }

    public void setELECTRICITY(String ELECTRICITY) {
        this.ELECTRICITY = ELECTRICITY;
    }

    public String getMINUTESPRICE() {
        return MINUTESPRICE;
    }

    public void setMINUTESPRICE(String MINUTESPRICE) {
        this.MINUTESPRICE = MINUTESPRICE;
    }

    public String getMILEAGE() {
        return MILEAGE;
    }

    public void setMILEAGE(String MILEAGE) {
        this.MILEAGE = MILEAGE;
    }

    public String getEXPECTHIGHESTSPEED() {
        return EXPECTHIGHESTSPEED;
    }

    public void setEXPECTHIGHESTSPEED(String EXPECTHIGHESTSPEED) {
        this.EXPECTHIGHESTSPEED = EXPECTHIGHESTSPEED;
    }

    public String getCURRENTSPEED() {
        return CURRENTSPEED;
    }

    public void setCURRENTSPEED(String CURRENTSPEED) {
        this.CURRENTSPEED = CURRENTSPEED;
    }

    public String getOUTSERVICEAREAFEE() {
        return OUTSERVICEAREAFEE;
    }

    public void setOUTSERVICEAREAFEE(String OUTSERVICEAREAFEE) {
        this.OUTSERVICEAREAFEE = OUTSERVICEAREAFEE;
    }

    public String getMINUTES() {
        return MINUTES;
    }

    public void setMINUTES(String MINUTES) {
        this.MINUTES = MINUTES;
    }

    public String getTOTALMONEY() {
        return TOTALMONEY;
    }

    public void setTOTALMONEY(String TOTALMONEY) {
        this.TOTALMONEY = TOTALMONEY;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The order identifier is one more string field; nothing here ties it to USERID or VID.
     */
    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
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

    public String getLICENSENUMBER() {
        return LICENSENUMBER;
    }

    public void setLICENSENUMBER(String LICENSENUMBER) {
        this.LICENSENUMBER = LICENSENUMBER;
    }

    @Override
    public String toString() {
        // Lists RANGE first and moves CREATETIME, STARTTIME and LOCKSTATE after TOTALMONEY, so the
        // printed order does not follow declaration order. A null field prints as the text null
        // inside quotes, e.g. VID='null', which looks the same as a field that holds the string
        // "null".
        return "OrderVehicle{" +
                "RANGE='" + RANGE + '\'' +
                ", KMPRICE='" + KMPRICE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", LATITUDE='" + LATITUDE + '\'' +
                ", LONGITUDE='" + LONGITUDE + '\'' +
                ", USERID='" + USERID + '\'' +
                ", VID='" + VID + '\'' +
                ", MODEL='" + MODEL + '\'' +
                ", EXPECTRANGE='" + EXPECTRANGE + '\'' +
                ", ELECTRICITY='" + ELECTRICITY + '\'' +
                ", MINUTESPRICE='" + MINUTESPRICE + '\'' +
                ", MILEAGE='" + MILEAGE + '\'' +
                ", EXPECTHIGHESTSPEED='" + EXPECTHIGHESTSPEED + '\'' +
                ", CURRENTSPEED='" + CURRENTSPEED + '\'' +
                ", OUTSERVICEAREAFEE='" + OUTSERVICEAREAFEE + '\'' +
                ", MINUTES='" + MINUTES + '\'' +
                ", TOTALMONEY='" + TOTALMONEY + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", STARTTIME='" + STARTTIME + '\'' +
                ", LOCKSTATE='" + LOCKSTATE + '\'' +
                ", LICENSENUMBER='"+LICENSENUMBER+'\''+
                ", address='" + address + '\'' +
                ", orderid='" + orderid + '\'' +
                ", renttype='" + renttype + '\'' +
                ", rentduration='" + rentduration + '\'' +
                '}';
    }
}
