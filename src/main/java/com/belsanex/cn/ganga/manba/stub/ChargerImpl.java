/*
 * Starts a pay or charge by tagging the PayInfo with isCharge, storing it in the static
 * currentPayInfo and calling createOrder with itself as the DoAfter. When the order succeeds,
 * afterSuccess builds TYRPayGameParams from the stored PayInfo, the GameInfo singleton and the new
 * order id and hands them to TYRSDK.pay. An order failure goes straight to the PayInfo's callback.
 * Because currentPayInfo is one static slot, a pay started before the previous one finishes
 * replaces it, and later callbacks, including TyrSdkListener's pay results, use the newer PayInfo.
 */
package com.belsanex.cn.ganga.manba.stub;

import android.content.Context;

import com.belsanex.cn.ganga.base.Charger;
import com.belsanex.cn.ganga.base.DoAfter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.base.SFMoney;
import com.belsanex.cn.ganga.base.SFOrder;
import com.tygrm.sdk.bean.TYRPayGameParams;
import com.tygrm.sdk.core.TYRSDK;

import java.math.BigDecimal;

public final class ChargerImpl extends Charger implements DoAfter{

	public static PayInfo currentPayInfo;

	@Override
	public final void pay(Context context, PayInfo payInfo) {
		payInfo.isCharge = false;
		currentPayInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public final void charge(Context context, PayInfo payInfo) {
		payInfo.isCharge = true;
		currentPayInfo = payInfo;
		createOrder(context, payInfo, this, null);
	}

	@Override
	public final void afterFailed(String failedOrderId, Exception e) {
		// The failed order id is passed to onFailed here, whereas TyrSdkListener's pay failures
		// pass a fixed string.
		if(currentPayInfo.payCallback != null){
			currentPayInfo.payCallback.onFailed(failedOrderId);
		}
	}

	@Override
	public final void afterSuccess(SFOrder order) {
		// Both branches call the same payWithOrder, which always uses defaultCount.
		if(currentPayInfo.isCharge){
			payWithOrder(order);
		}else{
			payWithOrder(order);
		}
	}

	private static void payWithOrder(SFOrder order) {
//计算金额 单位为元
		BigDecimal unitPrice = new BigDecimal(currentPayInfo.unitPrice);
		BigDecimal count = new BigDecimal(currentPayInfo.defaultCount);
		SFMoney total = SFMoney.createFromRMBFen(unitPrice).multiply(count);
		// The unit price is multiplied by defaultCount before conversion, and intValue drops any
		// fractional part of the converted total.
		int money = total.valueOfRMBYuan().intValue();
		TYRPayGameParams tyrGameParams = new TYRPayGameParams();
		// Role and server fields come from GameInfo, which holds its defaults until
		// ExtendImpl.setData has supplied real values.
		tyrGameParams.setRoleid(GameInfo.getInstance().roleId);
		//商户订单
		tyrGameParams.setCporder_sn(order.orderId);
		//金额（单位元）
		tyrGameParams.setAmount(money);
		//商品名称
		tyrGameParams.setProduct_name(currentPayInfo.itemName);
		//购买数量
		tyrGameParams.setBuyNum(currentPayInfo.defaultCount);
		//可使用金币数量
		tyrGameParams.setCoinNum(GameInfo.getInstance().balance);
		//商品id
		tyrGameParams.setProduct_id("1");
		//商品描述
		tyrGameParams.setProduct_des(currentPayInfo.itemName);
		//角色等级
		tyrGameParams.setRoleLevel(GameInfo.getInstance().roleLevel);
		//角色名
		tyrGameParams.setRolename(GameInfo.getInstance().roleName);
		//区服id
		tyrGameParams.setServerId(GameInfo.getInstance().zoneId);
		//区服名
		tyrGameParams.setServerName(GameInfo.getInstance().zoneName);
		//vip等级
		tyrGameParams.setVip(GameInfo.getInstance().vip);
		//调用支付
		TYRSDK.getInstance().pay(tyrGameParams);
		
	}

}
