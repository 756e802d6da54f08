/*
 * Runnable that forwards an activity's restart event to the owner's stub; it has no try block, so
 * any exception reaches whatever runs it.
 */
package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IActivityStub;

final class RestartTask implements Runnable {
	
	private SdkFacade owner;
	private final Activity activity;
	
	RestartTask(SdkFacade owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void run(){
		IActivityStub stub = owner.getStub(activity);
		stub.onRestart(activity);
	}
}
