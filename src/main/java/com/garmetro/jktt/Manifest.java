package com.garmetro.jktt;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	/**
	 * Custom permission string named under this app's own package.
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.garmetro.jktt.permission.JPUSH_MESSAGE";
	}
}
