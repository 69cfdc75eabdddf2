/*
 * A serializable holder pairing an event string with a message string, passed between components
 * so a receiver can act on both.
 */
package com.torverel.app.events;

import java.io.Serializable;

/**
 *  用于Event指挥调度传值
 */

public class JPushMessageEvent implements Serializable {
    public String event;
    public String message;

    public JPushMessageEvent(String event, String message) {
        this.event = event;
        this.message = message;
    }
}
