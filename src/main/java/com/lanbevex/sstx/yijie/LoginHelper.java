package com.lanbevex.sstx.yijie;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

/**
 * Keeps the logged-in user of the channel.
 */
public final class LoginHelper {
	private static final LoginHelper INSTANCE = new LoginHelper();

	/**
	 * Static and package-visible, so code in this package can set it without going through
	 * setOnlineUser.
	 */
	static SFOnlineUser user;
	private boolean login;

	private LoginHelper() {
	}

	public static LoginHelper instance() {
		return INSTANCE;
	}

	public SFOnlineUser getOnlineUser() {
		return user;
	}

	public void setOnlineUser(SFOnlineUser onlineUser) {
		user = onlineUser;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * A new Handler for each call, bound to the main looper, so its posts run on the main thread.
	 */
	public Handler getHandler(Context context) {
		return new Handler(Looper.getMainLooper());
	}
}
