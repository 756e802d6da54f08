package com.lanbevex.sstx;

/**
 * The messages the game's Unity scripts take, each with the method that receives it.
 */
public enum MessageType {
	ON_LOGIN("OnLogin"), ON_CHANGE_USER("OnChangeUser"), ON_LOGOUT("OnLogout");

	/**
	 * The Unity method name, which U3DInterface sends to its default game object.
	 */
	public final String method;

	MessageType(String method) {
		this.method = method;
	}
}
