package com.torverel.app.entity;

import java.io.Serializable;

/**
 * One comment tag of GetOrderCommentTags ("getordercommenttags"); filled by Gson from the keys ID
 * and NAME.
 */
public class ClickSelectEvaluateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String NAME;
}
