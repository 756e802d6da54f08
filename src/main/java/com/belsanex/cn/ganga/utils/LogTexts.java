package com.belsanex.cn.ganga.utils;

/**
 * The texts the dispatch tasks log. They are hidden, and this project does not have their values: the
 * arrays are empty, as the push SDK's hidden tables are.
 */
public final class LogTexts {
	private LogTexts() {
	}

	/**
	 * Shared by every caller through a public static field, so callers must not write into these
	 * arrays.
	 */
	public static final byte[] PAY = {};
	public static final byte[] CHARGE = {};
	public static final byte[] EXIT = {};
	public static final byte[] PAUSE = {};
	public static final byte[] DESTROY = {};
}
