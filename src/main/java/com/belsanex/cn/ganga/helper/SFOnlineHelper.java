package com.belsanex.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;

import com.belsanex.cn.ganga.dispatch.SdkFacade;

/**
 * The game's entry to the channel SDK. Every call goes to the one SdkFacade.
 */
public final class SFOnlineHelper {
	private SFOnlineHelper() {
	}

	/**
	 * Must run before onResume or onStop for the same activity, because those look up the stub
	 * stored here.
	 */
	public static void onCreate(Activity activity) {
		SdkFacade.getInstance().onCreate(activity);
	}

	public static void onResume(Activity activity) {
		SdkFacade.getInstance().onResume(activity);
	}

	/**
	 * Pause, restart, destroy, exit, pay and charge may run later on the main thread. The other
	 * calls reach the adapter on the calling thread.
	 */
	public static void onPause(Activity activity) {
		SdkFacade.getInstance().onPause(activity);
	}

	public static void onRestart(Activity activity) {
		SdkFacade.getInstance().onRestart(activity);
	}

	public static void onStop(Activity activity) {
		SdkFacade.getInstance().onStop(activity);
	}

	public static void onDestroy(Activity activity) {
		SdkFacade.getInstance().onDestroy(activity);
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		SdkFacade.getInstance().setLoginListener(activity, listener);
	}

	public static void login(Activity activity, Object loginInfo) {
		SdkFacade.getInstance().login(activity, loginInfo);
	}

	public static void logout(Activity activity, Object outInfo) {
		SdkFacade.getInstance().logout(activity, outInfo);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		SdkFacade.getInstance().exit(activity, listener);
	}

	/**
	 * The price is in fen, so 6 yuan is 600.
	 */
	public static void pay(Context context, int unitPriceFen, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		// pay and charge differ only in the last flag: false here gives a PayTask.
		SdkFacade.getInstance().pay(context, unitPriceFen, itemName, count, callBackInfo, callBackUrl, listener, false);
	}

	public static void charge(Context context, int unitPriceFen, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		SdkFacade.getInstance().pay(context, unitPriceFen, itemName, count, callBackInfo, callBackUrl, listener, true);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		SdkFacade.getInstance().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public static void setData(Context context, String key, Object value) {
		SdkFacade.getInstance().setData(context, key, value);
	}
}
