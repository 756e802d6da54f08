package com.belsanex.cn.ganga.manba.stub;

import com.belsanex.cn.ganga.base.IInitListener;

/**
 * Holds the init listener that the game may hand in.
 */
public final class InitListenerFactory {
	/**
	 * One listener for the whole process. A later set replaces it, and it is null until set.
	 */
	private static IInitListener initListener;

	private InitListenerFactory() {
	}

	public static void setInitListener(IInitListener listener) {
		initListener = listener;
	}

	public static IInitListener getInitListener() {
		return initListener;
	}
}
