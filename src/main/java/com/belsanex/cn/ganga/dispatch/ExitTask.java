/*
 * Runnable that fetches the owner's IExiter for an activity and passes it the exit listener,
 * logging a marker after exit returns, or the exception text if either call throws.
 */
package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;
import android.util.Log;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.utils.LogTexts;

final class ExitTask implements Runnable {
	
	private SdkFacade owner;
	private final Activity activity;
	private final SFOnlineExitListener listener;
	
	ExitTask(SdkFacade owner, Activity activity, SFOnlineExitListener listener){
		this.owner = owner;
		this.activity = activity;
		this.listener = listener;
	}
	
	public final void run(){
		try{
			IExiter exiter = owner.getExiter(activity);
			// The listener is passed through unchanged; ExiterImpl does nothing when it is null.
			exiter.exit(activity, listener);
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.EXIT));
		}catch(Exception e){
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.EXIT)+" e=" +e.toString());
		}
	}
}
