package com.belsanex.cn.ganga.base;

import android.content.Context;

import java.util.UUID;

/**
 * Makes the order that a channel's pay or charge runs with.
 */
public abstract class Charger implements ICharger {

	/**
	 * Gives a new order id to the game, then hands the order on. A failure after the id is made
	 * goes to afterFailed with that id.
	 */
	protected void createOrder(Context context, PayInfo payInfo, DoAfter doAfter, Object extra) {
		// A random UUID without its four dashes gives 32 hex characters.
		String orderId = UUID.randomUUID().toString().replace("-", "");
		try {
			if (payInfo.payCallback != null) {
				payInfo.payCallback.onOderNo(orderId);
			}
			// An exception thrown inside afterSuccess also reaches afterFailed, so both may run
			// for one order.
			doAfter.afterSuccess(new SFOrder(orderId));
		} catch (Exception e) {
			doAfter.afterFailed(orderId, e);
		}
	}
}
