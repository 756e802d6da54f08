package com.lanbevex.sstx;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the game's Unity scripts.
 */
public final class U3DInterface {
	/** The game object that takes the SDK's messages when no other is named. */
	public static final String DEFAULT_OBJECT = "SDKManager";

	private U3DInterface() {
	}

	public static void Call(String object, String method, String message) {
		UnityPlayer.UnitySendMessage(object, method, message);
	}

	public static void Call(String method, String message) {
		Call(DEFAULT_OBJECT, method, message);
	}

	/**
	 * Always goes to DEFAULT_OBJECT; for example, ON_LOGOUT calls OnLogout on SDKManager.
	 */
	public static void SendMessage(MessageType type, String message) {
		Call(type.method, message);
	}
}
