/*
 * Sends an exit request to TYRSDK.onKeyDown with an ExitCallback wrapping the listener; with a
 * null listener nothing is sent to TYRSDK.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;

import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.tygrm.sdk.core.TYRSDK;

public final class ExiterImpl  implements IExiter{

	@Override
	public final void exit(Activity activity, SFOnlineExitListener listener) {

		if (listener!=null){
			TYRSDK.getInstance().onKeyDown(activity, new ExitCallback(this, listener));
		}
	}

}
