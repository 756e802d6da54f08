/*
 * Runnable that forwards an activity's destroy event to the stub the owning SdkFacade returns for
 * it, logs success or the exception, and hands the activity back through releaseActivity.
 */
package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.utils.LogTexts;

final class DestroyTask implements Runnable {
	
	private SdkFacade owner;
	private final Activity activity;

	DestroyTask(SdkFacade owner, Activity activity){
		this.owner = owner;
		this.activity = activity;
	}
	
	public final void run(){
		// The activity is released after onDestroy returns, and also when the stub throws.
		try{
			
			// getStub is called inside the try, so a failed lookup is also logged and still
			// reaches the release in finally.
			IActivityStub stub = owner.getStub(activity);
			stub.onDestroy(activity);
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.DESTROY));
		}catch(Exception e){
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.DESTROY)+" e=" +e.toString());
		}finally{
			owner.releaseActivity(activity);
		}
	}
}
