package com.belsanex.cn.ganga.helper;

/**
 * SdkFacade.setLoginListener hands this to the adapter's user manager for the given activity.
 */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extra);

	void onLoginFailed(String failedReason, Object extra);

	void onLogout(Object extra);
}
