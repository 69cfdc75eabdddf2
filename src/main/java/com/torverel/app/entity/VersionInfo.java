/*
 * Serializable holder of an integer Android version with its URL and update remark text.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int AndroidVersion;
	public String AndroidUrl;
	public String AndroidUpdataRemark;
	
}
