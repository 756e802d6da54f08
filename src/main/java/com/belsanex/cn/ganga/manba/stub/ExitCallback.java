/*
 * Adapts TYRSDK's back-key callback to the game's exit listener: a channel exit reports
 * onSDKExit(true), while a game exit is only logged.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.util.Log;

import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.tygrm.sdk.cb.ITYRBackCallBack;

final class ExitCallback implements ITYRBackCallBack {
	
	private final SFOnlineExitListener listener;
	
	ExitCallback(ExiterImpl exiterImpl, SFOnlineExitListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void onChannelExcit() {
		Log.e("sfwarning", "exit true");
		// ExiterImpl builds this callback only with a non-null listener.
		listener.onSDKExit(true);
	}

	@Override
	public void onGameExcit() {
		Log.e("sfwarning", "onGameExcit");
	}
		


}
