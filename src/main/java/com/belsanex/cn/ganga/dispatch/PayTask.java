/*
 * Runnable that fetches the owner's ICharger and calls pay with the stored PayInfo, logging a
 * marker first and the exception text if anything throws.
 */
package com.belsanex.cn.ganga.dispatch;

import android.content.Context;
import android.util.Log;

import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IUtils;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.utils.LogTexts;

final class PayTask implements Runnable {
	
	private SdkFacade owner;
	private final Context context;
	private final PayInfo info;
	
	PayTask(SdkFacade owner, Context context, PayInfo payInfo){
		this.owner = owner;
		this.context = context;
		this.info = payInfo;
	}
	
	public final void run(){
		Log.w(owner.tag, IUtils.bytesToString(LogTexts.PAY));
		try{
			ICharger charger = owner.getCharger(context);
			// Unlike ChargeTask this calls pay, which in ChargerImpl marks the PayInfo as not a
			// charge before creating the order.
			charger.pay(this.context, this.info);
		}catch(Exception e){
			Log.w(owner.tag, IUtils.bytesToString(LogTexts.PAY)+" e = "+e.toString());
		}
	}
}
