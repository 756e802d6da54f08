package com.belsanex.cn.ganga.base;

import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;

/**
 * One pay or charge request. unitPrice is in fen.
 */
public final class PayInfo {
	public int unitPrice;
	public int defaultCount;
	public String itemName;
	public String callBackInfo;
	public String callBackUrl;
	/**
	 * True for a charge: SdkFacade.pay then posts a ChargeTask instead of a PayTask.
	 */
	public boolean isCharge;
	public SFOnlinePayResultListener payCallback;
}
