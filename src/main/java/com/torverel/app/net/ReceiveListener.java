package com.torverel.app.net;

import android.os.Bundle;

/**
 * Callback with a success path carrying typed data plus an extra Bundle, and a failure path with a
 * code and message.
 */
public interface ReceiveListener<T> {

	public void onReceive(T data, Bundle extra);

	public void onReceiveFailed(int code, String message);
}
