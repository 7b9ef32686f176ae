package com.garmetro.jktt.config;

/**
 * Result codes must stay distinct so a receiver can tell them apart.
 */
public class APPConstant {
	// internal data request code
	public static final int REQUEST_CODE_CONTEXT_MENU = 100;
	// internal data result code
	public static final int RESULT_CODE_DELETE = 1;
	public static final int RESULT_CODE_DOWN = 2;

	public static final String IMEI = "imei";
}
