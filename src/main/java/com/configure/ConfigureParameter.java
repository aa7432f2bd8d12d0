package com.configure;

/**
 * Selects the app variant this build is. The code compares APP with == against literals, so it
 * must stay a compile-time constant.
 */
public class ConfigureParameter {
	public static final String APP = "SWIFT_STREAM";
}
