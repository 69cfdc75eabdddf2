/*
 * Plain bean for one setting record, holding a key, a name, its content and a description, each
 * with a getter and setter that do no validation.
 */
package com.torverel.app.entity;

public class AppSettting {
    /**
     * All four values are strings and stay null until set.
     */
    private String SETTINGKEY;
    private String NAME;
    private String SETTINGCONTENT;
    private String DESCRIPTION;

    public String getSETTINGKEY() {
        return SETTINGKEY;
    }

    public void setSETTINGKEY(String SETTINGKEY) {
        this.SETTINGKEY = SETTINGKEY;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getSETTINGCONTENT() {
        return SETTINGCONTENT;
    }

    public void setSETTINGCONTENT(String SETTINGCONTENT) {
        this.SETTINGCONTENT = SETTINGCONTENT;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }
}
