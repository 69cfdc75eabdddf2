package com.torverel.app.entity;

import java.io.Serializable;

/**
 * One recharge amount offered by GetRechargeRules. CHARGEMONEY and PRESENTMONEY are the JSON keys
 * (amounts as text, e.g. "100" and "20"); selected is the screen's own choice flag, not sent.
 */
public class RechargeRule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String CHARGEMONEY;
	private String PRESENTMONEY;
	private boolean selected;

	public String getCHARGEMONEY() {
		return CHARGEMONEY;
	}

	public void setCHARGEMONEY(String CHARGEMONEY) {
		this.CHARGEMONEY = CHARGEMONEY;
	}

	public String getPRESENTMONEY() {
		return PRESENTMONEY;
	}

	public void setPRESENTMONEY(String PRESENTMONEY) {
		this.PRESENTMONEY = PRESENTMONEY;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
