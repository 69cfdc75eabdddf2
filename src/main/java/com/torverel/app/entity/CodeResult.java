/*
 * Serializable pair of a state string and a message string.
 */
package com.torverel.app.entity;

import java.io.Serializable;

public class CodeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String state;// 状态

    public String message;// 消息
}
