/**
 * Automatically generated file. DO NOT MODIFY
 */
package com.welmerex.gaea.client;

public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.welmerex.gaea.client";
	public static final String BUILD_TYPE = "release";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "5.0.0";
	// Field from default config.
	public static final boolean isModule = false;
}
