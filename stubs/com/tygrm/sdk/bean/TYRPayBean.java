/* Stand-in for the channel SDK's pay result (the channel SDK is not to be had here). */
package com.tygrm.sdk.bean;

public final class TYRPayBean {
	private final String payID;
	private final String money;

	public TYRPayBean(String payID, String money) {
		this.payID = payID;
		this.money = money;
	}

	public String getPayID() {
		return payID;
	}

	public String getMoney() {
		return money;
	}
}
