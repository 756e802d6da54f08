package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IActivityStub;

/**
 * Forwards the restart call to the activity's stub. There is no catch here, so stub exceptions
 * propagate to the caller.
 */
final class RestartTask implements Runnable {
	
	private SdkFacade owner;
	private final Activity activity;
	
	RestartTask(SdkFacade sDK, Activity activity){
		this.owner = sDK;
		this.activity = activity;
	}
	
	public final void run(){
		IActivityStub activityHander = owner.getStub(activity);
		activityHander.onRestart(activity);
	}
}
