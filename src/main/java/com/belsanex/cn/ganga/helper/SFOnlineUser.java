package com.belsanex.cn.ganga.helper;

/**
 * A user logged in through the channel.
 */
public final class SFOnlineUser {
	private final String channelId;
	private final String productCode;
	private final String channelUserId;
	private final String token;

	/**
	 * All four values are fixed here and never change. None is checked for null.
	 */
	public SFOnlineUser(String channelId, String productCode, String channelUserId, String token) {
		this.channelId = channelId;
		this.productCode = productCode;
		this.channelUserId = channelUserId;
		this.token = token;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getProductCode() {
		return productCode;
	}

	public String getChannelUserId() {
		return channelUserId;
	}

	public String getToken() {
		return token;
	}
}
