/*
 * Runnable that asks the owning SdkFacade for its ICharger and forwards the stored PayInfo to
 * charge, logging a marker before the call and again, with the exception text, if the lookup or
 * the charge throws.
 */
package com.belsanex.cn.ganga.dispatch;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.LogTexts;

final class ChargeTask implements Runnable {
	private SdkFacade owner;
	private final Context context;
	private final PayInfo info;
	
	ChargeTask(SdkFacade owner, Context context, PayInfo payInfo){
		this.owner = owner;
		this.context = context;
		this.info = payInfo;
	}
	
	/**
	 * Exceptions are only logged and never rethrown, so whatever runs this task never sees a
	 * charge failure.
	 */
	public final void run(){
		Log.w(owner.tag, IUtils.bytesToString(LogTexts.CHARGE));
		try{
			ICharger charger = owner.getCharger(context);
			charger.charge(context, this.info);
		}catch(Exception e){
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.CHARGE)+" e = "+e.toString());
		}
	}
}
