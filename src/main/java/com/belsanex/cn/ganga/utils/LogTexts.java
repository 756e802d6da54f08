package com.belsanex.cn.ganga.utils;

/**
 * The texts the dispatch tasks log, as character codes.
 */
public final class LogTexts {
	private LogTexts() {
	}

	public static final byte[] PAY = {112, 97, 121};
	public static final byte[] CHARGE = {99, 104, 97, 114, 103, 101};
	public static final byte[] EXIT = {101, 120, 105, 116};
	public static final byte[] PAUSE = {112, 97, 117, 115, 101};
	public static final byte[] DESTROY = {100, 101, 115, 116, 114, 111, 121};
}
