/*
 * Serializable record of one maintenance entry, holding its time, items, method, remark and row
 * number, each as a string.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class BuildCarInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;// ID

	public String maintaintime;// 维护时间

	public String maintainitems;// 维护项目

	public String maintaintype;// 维护方式

	public String remark;// 备注

	public String rownum;// 行号

}
