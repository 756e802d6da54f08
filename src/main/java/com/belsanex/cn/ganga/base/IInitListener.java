package com.belsanex.cn.ganga.base;

/**
 * Told the result of the channel SDK's init ("success" or "fail").
 */
public interface IInitListener {
	/**
	 * The message accompanies the result text.
	 */
	void onResponse(String result, String message);
}
