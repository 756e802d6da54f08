/*
 * Runnable that forwards an activity's pause event to the stub the owning SdkFacade returns for
 * it, logging a marker on success or the exception text on failure, which is never rethrown.
 */
package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.LogTexts;

final class PauseTask implements Runnable{
	
	private SdkFacade owner;
	private final Activity activity;
	
	PauseTask(SdkFacade owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void run(){
		try{
			IActivityStub stub = owner.getStub(activity);
			stub.onPause(activity);
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.PAUSE));
		}catch(Exception e){
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.PAUSE)+" e=" +e.toString());
		}
	}
}
