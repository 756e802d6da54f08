/*
 * Sends login and logout to TYRSDK and keeps the game's login listener in a static field that
 * TyrSdkListener also reads. Its own SFOnlineLoginListener methods relay to that listener only
 * when one is set. Logout therefore notifies it right after telling TYRSDK, while login results
 * arrive later through TyrSdkListener.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IUserManager;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.tygrm.sdk.core.TYRSDK;

public final class UserManagerImpl implements IUserManager, SFOnlineLoginListener {

	/**
	 * Static, so the last setUserListener call on any instance sets the listener for all of them.
	 */
	public static SFOnlineLoginListener listener;


	

	@Override
	public final void login(Activity activity, Object loginInfo) {
		TYRSDK.getInstance().login();
	}

	@Override
	public final void logout(Activity activity, Object outInfo) {
		TYRSDK.getInstance().setGameLogOut(null);
		onLogout("logout");

	}

	@Override
	public final void setUserListener(Activity activity, SFOnlineLoginListener listener) {
		UserManagerImpl.listener = listener;
	}
	
	@Override
	public void onLogout(Object extra) {
		if(listener!= null){
			listener.onLogout(extra);
		}
	}

	@Override
	public void onLoginSuccess(SFOnlineUser user, Object extra) {
		if(listener!= null){
			listener.onLoginSuccess(user, extra);
		}
	}

	@Override
	public void onLoginFailed(String failedReason, Object extra) {
		if(listener!= null){
			listener.onLoginFailed(failedReason, extra);
		}
	}
}
