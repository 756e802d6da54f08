package com.belsanex.cn.ganga.base;

import android.app.Activity;
import android.content.Intent;

/**
 * The channel's side of the game activity's lifecycle.
 */
public interface IActivityStub {
	/**
	 * Each call mirrors the matching Activity callback.
	 */
	void onCreate(Activity activity);

	void applicationInit(Activity activity);

	void onDestroy(Activity activity);

	void onPause(Activity activity);

	void onRestart(Activity activity);

	void onResume(Activity activity);

	/**
	 * This is the only callback that gets no activity, just the intent.
	 */
	void onNewIntent(Intent intent);

	void onStop(Activity activity);

	void applicationDestroy(Activity activity);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
