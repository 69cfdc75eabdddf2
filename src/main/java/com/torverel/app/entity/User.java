/*
 * Serializable holder of a user's phone, name and password as public strings.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class User implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public String userPhone;
	public String userName;
	public String password;
	
}
