/*
 * Builds the two request URLs by appending a path to a base URL that is read at call time. A
 * property set later, as tests do, therefore takes effect on the next request; the POST key is a
 * fixed constant.
 */
package com.vallabex.AppUtils;

/**
 * Addresses of the fuel server. Its base URL is the system property "vallabex.server"; by default
 * the fuel server stand-in (stubs/) on this machine.
 */
public class ConnectionsURL {
	private static final String DEFAULT_SERVER = "http://localhost:8095/";
	private static final String POST_DATA_KEY = "vallabex-app-key";

	private static String server() {
		return System.getProperty("vallabex.server", DEFAULT_SERVER);
	}

	public static String getFuelTypeURL() {
		return server() + "fuel_types";
	}

	public static String getGetgasproviderDetails() {
		return server() + "gas_providers";
	}

	public static String getPOSTDATAKey() {
		return POST_DATA_KEY;
	}
}
