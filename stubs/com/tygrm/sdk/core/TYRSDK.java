/*
 * Stand-in for the channel SDK (the channel SDK is not to be had here). Init succeeds, each login
 * makes a new guest account, a pay answers unpaid unless a test has called setPaid(true), the exit
 * key answers with the channel's exit, and the rest logs under the tag "TYRSDK".
 */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.bean.TYRUploadInfo;
import com.tygrm.sdk.cb.ITYRBackCallBack;
import com.tygrm.sdk.cb.TYRSDKListener;

import java.util.UUID;

public final class TYRSDK {
	public static final String TAG = "TYRSDK";
	private static final TYRSDK INSTANCE = new TYRSDK();

	private TYRSDKListener listener;
	private boolean paid;
	private int guests;

	private TYRSDK() {
	}

	public static TYRSDK getInstance() {
		return INSTANCE;
	}

	/** For tests only: whether the next pays are paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void TYRInit(Activity activity, TYRSDKListener listener) {
		this.listener = listener;
		Log.i(TAG, "init " + activity.getClass().getSimpleName());
		listener.onInitChange(1, "ok");
	}

	public void login() {
		String guest = "guest" + (++guests);
		Log.i(TAG, "login " + guest);
		listener.onLoginChange(2, new TYRLoginBean(guest, UUID.randomUUID().toString()));
	}

	public void pay(TYRPayGameParams params) {
		Log.i(TAG, "pay " + params + (paid ? " paid" : " unpaid"));
		listener.onPayResult(paid ? 4 : 5, new TYRPayBean());
	}

	public void setGameLogOut(Activity activity) {
		Log.i(TAG, "logout");
		listener.onLogout();
	}

	public void reportedRoleInfo(TYRUploadInfo info) {
		Log.i(TAG, "role " + info);
	}

	public void onKeyDown(Activity activity, ITYRBackCallBack callBack) {
		Log.i(TAG, "exit");
		callBack.onChannelExcit();
	}

	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public void onNewIntent(Intent intent, Activity activity) {
		Log.i(TAG, "onNewIntent " + activity.getClass().getSimpleName());
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
		Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
	}
}
