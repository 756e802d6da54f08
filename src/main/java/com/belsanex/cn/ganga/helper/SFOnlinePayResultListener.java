package com.belsanex.cn.ganga.helper;

/**
 * Carried in PayInfo.payCallback to the pay or charge task.
 */
public interface SFOnlinePayResultListener {
	void onSuccess(String message);

	void onFailed(String message);

	void onOderNo(String orderNo);
}
