/* Stand-in for the channel SDK's exit callback (the channel SDK is not to be had here). */
package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
	/** The channel's exit dialog was confirmed. */
	void onChannelExcit();

	/** The game is to show its own exit. */
	void onGameExcit();
}
