package com.torverel.app.net;

/**
 * Server address and the app's version.
 */
public class NetConst {

	/** Setting that points the app at its server; runs and tests set it to the server stand-in. */
	public static final String KEY_SERVER_URL = "torverel.server";

	/** This install's versionCode, written by BaseApplication; -1 when unknown. */
	public static int version_code;

	/** The server's base URL, ending in '/', to which the endpoint names are appended. */
	public static String getBaseUrl() {
		String url = System.getProperty(KEY_SERVER_URL, "http://localhost:8080/");
		return url.endsWith("/") ? url : url + "/";
	}
}
