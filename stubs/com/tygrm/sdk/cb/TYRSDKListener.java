/* Stand-in for the channel SDK's result listener (the channel SDK is not to be had here). */
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

public interface TYRSDKListener {
	/** 1 init done, 0 init failed. */
	void onInitChange(int code, String message);

	/** 2 logged in, 3 login failed. */
	void onLoginChange(int code, TYRLoginBean bean);

	void onSwitchAccount(TYRLoginBean bean);

	/** 4 paid; 5, 6 and 7 not paid. */
	void onPayResult(int code, TYRPayBean bean);

	void onLogout();
}
