package com.belsanex.cn.ganga.base;

/**
 * What a charger does once its order is made, or could not be.
 */
public interface DoAfter {
	void afterSuccess(SFOrder order);

	/**
	 * Receives the order id already made, or already given to the game.
	 */
	void afterFailed(String failedOrderId, Exception e);
}
