/*
 * Bridges activity lifecycle callbacks to the TYRSDK singleton, with most methods handing their
 * activity to the matching TYRSDK call. onCreate stores the activity and starts TYRSDK
 * initialisation with a TyrSdkListener, which later reports init, login and pay results.
 * onNewIntent reuses that stored activity, so it depends on onCreate having run first.
 * applicationInit and applicationDestroy do nothing.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IUtils;
import com.tygrm.sdk.core.TYRSDK;

import java.util.List;

public final class ActivityStubImpl implements IActivityStub {

	private Activity activity;
	
	
	// Returns whether the class named by the byte array can be loaded.
	static boolean isClassLoadable(Activity activity) {
		// Stays false when loading throws, so a missing class gives false and an error log rather
		// than an exception; TyrSdkListener uses this to decide whether to notify the init
		// listener.
		boolean result = false;
		byte[] classBytes ={99, 111, 109, 46, 115, 110, 111, 119, 102, 105, 115, 104, 46, 99, 110, 46, 103, 97, 110, 103, 97, 46, 98, 97, 115, 101, 46, 73, 73, 110, 105, 116, 76, 105, 115, 116, 101, 110, 101, 114};

		try{
			// loadClass reports an absent class with ClassNotFoundException rather than null, so
			// the catch is the path taken when the class is missing.
			Class<?> loadedClass = activity.getClassLoader().loadClass(IUtils.bytesToString(classBytes));
			if(loadedClass!=null){
				result = true;
			}
		}catch (Exception e) {
			Log.e("sfwarning", IUtils.bytesToString(classBytes)+" not found");
		}
		return result;
	}

	@Override
	public void onCreate(Activity activity) {
		// Kept for onNewIntent, which receives no activity; it stays null until onCreate runs.
		this.activity = activity;
		TYRSDK.getInstance().TYRInit(activity, new TyrSdkListener(this, activity));

	}

	@Override
	public void applicationInit(Activity activity) {
	}


	@Override
	public void onDestroy(Activity activity) {
		TYRSDK.getInstance().onDestroy(activity);
	}


	@Override
	public void onPause(Activity activity) {
		TYRSDK.getInstance().onPause(activity);
	}


	@Override
	public void onRestart(Activity activity) {
		TYRSDK.getInstance().onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		TYRSDK.getInstance().onResume(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// The intent has no activity of its own: the one that onCreate was given is forwarded.
		TYRSDK.getInstance().onNewIntent(intent, activity);
	}

	@Override
	public void onStop(Activity activity) {
		ActivityManager activityManager = (ActivityManager) activity
				.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
		String packageName = activity.getApplicationContext()
				.getPackageName();
		List<RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null) {
			for (RunningAppProcessInfo procInfo : processes) {
				if (procInfo.processName.equals(packageName)) {
					if (procInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						break;
					}
				}
			}
		}
		// TYRSDK.onStop is called whatever the process scan above finds.
		TYRSDK.getInstance().onStop(activity);
	
	}

	@Override
	public void applicationDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// TYRSDK takes the activity last, after the result fields, so the arguments are reordered
		// here.
		TYRSDK.getInstance().onActivityResult(requestCode, resultCode, data,activity);
	}

}
