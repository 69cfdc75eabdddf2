/*
 * Plain serializable record holding twelve strings: a state and its message, up to three vehicle
 * pictures, a contact phone, a reply time, a name, an id, a user id, a vehicle remark and a review
 * note. Every field is public, so callers can read and write it directly or through the matching
 * getter and setter. Both paths reach the same storage, with no checks or conversion. toString
 * prints all twelve values for logging.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class RaiseInfo implements Serializable {

    /**
     * Fixed at 1L so serialized copies stay readable after compatible edits to the class; changing
     * it makes objects written with the old value fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields are public and unvalidated, and values such as REPLYTIME or STATE stay raw text that
     * callers must parse themselves.
     */
    public String STATE_MESSAGE;
    /**
     * The three picture slots are independent fields rather than a list, so a fourth picture would
     * need its own field, accessor pair and toString entry.
     */
    public String VEHICLEPIC1;
    public String LINKPHONE;
    public String REPLYTIME;
    public String VEHICLEPIC2;
    public String STATE;
    public String NAME;
    public String VEHICLEPIC3;
    public String ID;
    public String USERID;
    public String VEHICLEREMARK;
    public String REVIEWNOTE;



    public String getSTATE_MESSAGE() {
        return STATE_MESSAGE;
    }

    public void setSTATE_MESSAGE(String STATE_MESSAGE) {
        this.STATE_MESSAGE = STATE_MESSAGE;
    }

    public String getVEHICLEPIC1() {
        return VEHICLEPIC1;
    }

    public void setVEHICLEPIC1(String VEHICLEPIC1) {
        this.VEHICLEPIC1 = VEHICLEPIC1;
    }

    public String getLINKPHONE() {
        return LINKPHONE;
    }

    public void setLINKPHONE(String LINKPHONE) {
        this.LINKPHONE = LINKPHONE;
    }

    public String getREPLYTIME() {
        return REPLYTIME;
    }

    public void setREPLYTIME(String REPLYTIME) {
        this.REPLYTIME = REPLYTIME;
    }

    public String getVEHICLEPIC2() {
        return VEHICLEPIC2;
    }

    public void setVEHICLEPIC2(String VEHICLEPIC2) {
        this.VEHICLEPIC2 = VEHICLEPIC2;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getVEHICLEPIC3() {
        return VEHICLEPIC3;
    }

    public void setVEHICLEPIC3(String VEHICLEPIC3) {
        this.VEHICLEPIC3 = VEHICLEPIC3;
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

    public String getVEHICLEREMARK() {
        return VEHICLEREMARK;
    }

    public void setVEHICLEREMARK(String VEHICLEREMARK) {
        this.VEHICLEREMARK = VEHICLEREMARK;
    }

    public String getREVIEWNOTE() {
        return REVIEWNOTE;
    }

    public void setREVIEWNOTE(String REVIEWNOTE) {
        this.REVIEWNOTE = REVIEWNOTE;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field appears as NAME='null' and an
        // empty one as NAME=''.
        return "RaiseInfo{" +
                "STATE_MESSAGE='" + STATE_MESSAGE + '\'' +
                ", VEHICLEPIC1='" + VEHICLEPIC1 + '\'' +
                ", LINKPHONE='" + LINKPHONE + '\'' +
                ", REPLYTIME='" + REPLYTIME + '\'' +
                ", VEHICLEPIC2='" + VEHICLEPIC2 + '\'' +
                ", STATE='" + STATE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", VEHICLEPIC3='" + VEHICLEPIC3 + '\'' +
                ", ID='" + ID + '\'' +
                ", USERID='" + USERID + '\'' +
                ", VEHICLEREMARK='" + VEHICLEREMARK + '\'' +
                ", REVIEWNOTE='" + REVIEWNOTE + '\'' +
                '}';
    }
}
