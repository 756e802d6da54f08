/*
 * Stand-in for the Unity engine's player (the engine is not part of this project). It keeps the
 * current activity and logs, under the tag "Unity", each message that the game's scripts would
 * receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public final class UnityPlayer {
	public static final String TAG = "Unity";

	public static Activity currentActivity;

	private UnityPlayer() {
	}

	/**
	 * Only logs the call; Unity itself calls the named method on the named GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i(TAG, object + "." + method + "(" + message + ")");
	}
}
