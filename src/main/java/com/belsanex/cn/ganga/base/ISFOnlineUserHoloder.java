package com.belsanex.cn.ganga.base;

import android.content.Context;

import com.belsanex.cn.ganga.helper.SFOnlineUser;

public final class ISFOnlineUserHoloder {
	/**
	 * The meta-data key that holds the product code.
	 */
	static final String PRODUCT_CODE = "ganga_product_code";

	private ISFOnlineUserHoloder() {
	}

	/** A logged-in user of this app's channel. The user name is not kept. */
	public static SFOnlineUser createUser(Context context, String userId, String userName, String token) {
		// Either id can be null when its meta-data entry is absent.
		return new SFOnlineUser(IUtils.getChannelId(context),
				IUtils.getMetaDataString(context, PRODUCT_CODE), userId, token);
	}
}
