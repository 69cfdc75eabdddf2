/*
 * A serializable holder for a single event string, passed between components to signal what should
 * happen.
 */
package com.torverel.app.events;

import java.io.Serializable;

/**
 *  用于Event指挥调度传值
 */

public class CommonEvent implements Serializable {
    public String event;

    public CommonEvent(String event) {
        this.event = event;
    }
}
