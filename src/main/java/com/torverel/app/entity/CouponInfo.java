/*
 * Bean for one issued coupon. It holds the number, face value, minimum spend, validity window,
 * order, issue time and the holder's name and phone, all as strings with plain getters and
 * setters.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class CouponInfo implements Serializable {
    /**
     ID	主键Id
     CODENUM	优惠券号码
     MONEY	票面金额
     MINMONEY	最低金额门槛
     BEGINTIME	开始可用时间
     ENDTIME	结束可用时间
     ORDERID	订单号
     CREATETIME	发放时间
     REALNAME	真实姓名
     BINDPHONE	手机号码
     */
    private String ID;
    private String CODENUM;
    private String MONEY;
    /**
     * MONEY and MINMONEY are strings, so comparing an order total with the threshold means parsing
     * both first.
     */
    private String MINMONEY;
    /**
     * This class does no date check; the validity window is only stored as text.
     */
    private String BEGINTIME;
    private String ENDTIME;
    private String ORDERID;
    private String CREATETIME;
    private String REALNAME;
    private String BINDPHONE;

    /**
     * Each accessor just reads or replaces its field, with no validation or conversion.
     */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCODENUM() {
        return CODENUM;
    }

    public void setCODENUM(String CODENUM) {
        this.CODENUM = CODENUM;
    }

    public String getMONEY() {
        return MONEY;
    }

    public void setMONEY(String MONEY) {
        this.MONEY = MONEY;
    }

    public String getMINMONEY() {
        return MINMONEY;
    }

    public void setMINMONEY(String MINMONEY) {
        this.MINMONEY = MINMONEY;
    }

    public String getBEGINTIME() {
        return BEGINTIME;
    }

    public void setBEGINTIME(String BEGINTIME) {
        this.BEGINTIME = BEGINTIME;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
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
}
