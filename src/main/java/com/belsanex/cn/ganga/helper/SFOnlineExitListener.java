package com.belsanex.cn.ganga.helper;

/**
 * With no exiter, SdkFacade.exit calls onNoExiterProvide on the calling thread.
 */
public interface SFOnlineExitListener {
	/** The channel's exit dialog was answered; true when the user confirmed. */
	void onSDKExit(boolean confirmed);

	/** The channel has no exit dialog: the game shows its own. */
	void onNoExiterProvide();
}
