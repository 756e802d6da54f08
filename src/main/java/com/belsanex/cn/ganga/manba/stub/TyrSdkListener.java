/*
 * Receives TYRSDK's results and passes them to the game's listeners held in static fields: pay
 * results go to the PayInfo in ChargerImpl.currentPayInfo, login results to
 * UserManagerImpl.listener, and init results to the listener from InitListenerFactory. It keeps
 * the activity given at construction for building users and for the class check. Account switch is
 * only logged and logout does nothing.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.ISFOnlineUserHoloder;
import org.apache.commons.codec.binary.Base64;
import com.belsanex.cn.ganga.helper.SFOnlineUser;
import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;
import com.tygrm.sdk.cb.TYRSDKListener;

final class TyrSdkListener implements TYRSDKListener {
	
	private Activity activity;
	private ActivityStubImpl adapter;

	TyrSdkListener(ActivityStubImpl activityStubImpl, Activity activity) {
		super();
		this.adapter = activityStubImpl;
		this.activity = activity;
	}
	
	@Override
	public void onSwitchAccount(TYRLoginBean loginBean) {
		Log.e("sfwarning", "onSwitchAccount");
	}

	@Override
	public void onPayResult(int code, TYRPayBean tyrPayBean) {
		// Code 4 reports success and codes 5, 6 and 7 all report failure with the same fixed
		// reason, while other codes are ignored; currentPayInfo must already be set by
		// ChargerImpl, or reading it throws.
		switch (code) {
		case 4:
			if (ChargerImpl.currentPayInfo.payCallback != null) {
				ChargerImpl.currentPayInfo.payCallback.onSuccess("success");
			}
			Log.e("sfwarning", "onPaySuccess");
			break;
		case 5:
			if (ChargerImpl.currentPayInfo.payCallback != null) {
				ChargerImpl.currentPayInfo.payCallback.onFailed("faild");
			}
			Log.e("sfwarning", "onPayfail");
			break;
		case 6:
			if (ChargerImpl.currentPayInfo.payCallback != null) {
				ChargerImpl.currentPayInfo.payCallback.onFailed("faild");
			}
			Log.e("sfwarning", "onPayfail");
			break;
		case 7:
			if (ChargerImpl.currentPayInfo.payCallback != null) {
				ChargerImpl.currentPayInfo.payCallback.onFailed("faild");
			}
			Log.e("sfwarning", "onPayfail");
			break;
		default:
			break;
		}
		
		
		
	}

	@Override
	public void onLogout() {
	}

	@Override
	public void onLoginChange(int code, TYRLoginBean loginBean) {
		// Code 2 is login success and code 3 is failure. With no UserManagerImpl.listener set,
		// the result is told to no one.
		switch (code) {
		case 2:
			// The token is re-encoded as URL-safe Base64 of its default-charset bytes, and the sID
			// value serves as both the user id and the name.
			String token = loginBean.getToken();
			String userName = loginBean.getsID();
			token = Base64.encodeBase64URLSafeString(token.getBytes());
			SFOnlineUser user = ISFOnlineUserHoloder.createUser(activity, userName, userName, token);
			if (UserManagerImpl.listener != null) {
				UserManagerImpl.listener.onLoginSuccess(user, "loginSuccess");
			}
			break;
		case 3:
			if (UserManagerImpl.listener != null) {
				UserManagerImpl.listener.onLoginFailed("fail", "fail");
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onInitChange(int code, String message) {
		// Code 1 means success and 0 failure; the init listener is told only when isClassLoadable
		// finds its class, and the log line is written either way.
		switch (code) {
		case 0:
			if (ActivityStubImpl.isClassLoadable(activity) &&InitListenerFactory.getInitListener() != null) {
				InitListenerFactory.getInitListener().onResponse("fail", "");
			}
			Log.e("sfwarning", "init failed:" + message);
			
			
			break;
		case 1:
			// This reaches the same static method as ActivityStubImpl.isClassLoadable, through the
			// instance.
			if (adapter.isClassLoadable(activity) && InitListenerFactory.getInitListener() != null) {
				InitListenerFactory.getInitListener().onResponse("success", "");
			}
			Log.e("sfwarning", "init success!" + message);
			break;
		default:
			break;
		}
	}

}
