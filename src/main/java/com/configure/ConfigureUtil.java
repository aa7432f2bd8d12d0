package com.configure;

import android.content.Context;

import com.gx_Util.WiFiHandler;

/**
 * Recognises the drone from the SSID its camera module gives its network: a known prefix, then
 * "_" or "-", then the last three octets of its MAC in hex.
 */
public class ConfigureUtil {
	// prefix, device type, control data format
	private static final Object[][] DEVICES = {
		{ "SWIFT_STREAM", 1, 0 },
	};

	private static int currentDevType = 0;

	/**
	 * Returns a handler for the drone at gateway, or null when ssid is no known drone's network.
	 */
	public static WiFiHandler getWiFiHandler(Context context, String gateway, String ssid) {
		if (ssid == null) {
			return null;
		}
		// WifiInfo.getSSID() gives the name in double quotes when it is valid UTF-8.
		ssid = ssid.replace("\"", "");
		for (Object[] device : DEVICES) {
			if (ssid.matches(device[0] + "[_-][0-9A-Fa-f]{6}")) {
				currentDevType = (Integer) device[1];
				return new WiFiHandler(gateway, (Integer) device[2]);
			}
		}
		return null;
	}

	public static int getCurrentDevType() {
		return currentDevType;
	}
}
