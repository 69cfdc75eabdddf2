package com.torverel.app.entity;

import java.io.Serializable;

/**
 * One fault type of GetVehicleFaultType's "List". Name is the JSON key (that reply's keys are
 * capitalised: Code, Message, List); checked is the screen's own selection flag, not sent.
 */
public class FaultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String Name;
	private boolean checked;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
