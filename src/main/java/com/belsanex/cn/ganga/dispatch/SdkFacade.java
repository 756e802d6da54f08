package com.belsanex.cn.ganga.dispatch;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belsanex.cn.ganga.base.IActivityStub;
import com.belsanex.cn.ganga.base.IAdapterFactory;
import com.belsanex.cn.ganga.base.ICharger;
import com.belsanex.cn.ganga.base.IExiter;
import com.belsanex.cn.ganga.base.PayInfo;
import com.belsanex.cn.ganga.helper.SFOnlineExitListener;
import com.belsanex.cn.ganga.helper.SFOnlineLoginListener;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.belsanex.cn.ganga.manba.stub.AdapterFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins the game's calls to the channel's adapters. Pay, charge, exit, pause, restart and destroy
 * run as tasks on the main thread; the rest call the adapter directly.
 */
public final class SdkFacade {
	private static final SdkFacade INSTANCE = new SdkFacade();

	final String tag = "sfwarning";
	private final IAdapterFactory factory = new AdapterFactory();
	/**
	 * Keyed by the Activity object. onResume and onStop for an activity that never went through
	 * onCreate find no stub and throw NullPointerException.
	 */
	private final Map<Activity, IActivityStub> stubs = new HashMap<Activity, IActivityStub>();

	private SdkFacade() {
	}

	public static SdkFacade getInstance() {
		return INSTANCE;
	}

	IActivityStub getStub(Activity activity) {
		return stubs.get(activity);
	}

	void releaseActivity(Activity activity) {
		stubs.remove(activity);
	}

	ICharger getCharger(Context context) {
		return factory.charger();
	}

	IExiter getExiter(Activity activity) {
		return factory.exiter();
	}

	/** Runs the task at once on the main thread, else posts it to the main looper. */
	private static void post(Runnable task) {
		// On the main thread the task has run when post returns. From any other thread it runs
		// later, so the caller cannot rely on it having run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
	}

	public void onCreate(Activity activity) {
		IActivityStub stub = factory.activityStub();
		// Replaces any stub kept for the same activity, so a second onCreate starts over with a
		// new stub.
		stubs.put(activity, stub);
		stub.onCreate(activity);
	}

	/**
	 * Resume and stop reach the stub directly on the calling thread, while pause, restart and
	 * destroy go through post.
	 */
	public void onResume(Activity activity) {
		getStub(activity).onResume(activity);
	}

	public void onStop(Activity activity) {
		getStub(activity).onStop(activity);
	}

	public void onPause(Activity activity) {
		post(new PauseTask(this, activity));
	}

	public void onRestart(Activity activity) {
		post(new RestartTask(this, activity));
	}

	public void onDestroy(Activity activity) {
		post(new DestroyTask(this, activity));
	}

	public void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		factory.userManager().setUserListener(activity, listener);
	}

	public void login(Activity activity, Object loginInfo) {
		factory.userManager().login(activity, loginInfo);
	}

	public void logout(Activity activity, Object outInfo) {
		factory.userManager().logout(activity, outInfo);
	}

	public void exit(Activity activity, SFOnlineExitListener listener) {
		// Checked before posting: with no exiter the listener hears at once, on the calling
		// thread, and no task is posted.
		if (getExiter(activity) == null) {
			listener.onNoExiterProvide();
		} else {
			post(new ExitTask(this, activity, listener));
		}
	}

	public void pay(Context context, int unitPriceFen, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener, boolean isCharge) {
		// A new PayInfo for each call, so a task that runs later keeps its own values.
		PayInfo info = new PayInfo();
		info.unitPrice = unitPriceFen;
		info.defaultCount = count;
		info.itemName = itemName;
		info.callBackInfo = callBackInfo;
		info.callBackUrl = callBackUrl;
		info.isCharge = isCharge;
		info.payCallback = listener;
		// isCharge picks the task; both kinds get the same PayInfo, which records the choice too.
		post(isCharge ? new ChargeTask(this, context, info) : new PayTask(this, context, info));
	}

	public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId,
			String zoneName) {
		factory.extend().setRoleData(context, roleId, roleName, roleLevel, zoneId, zoneName);
	}

	public void setData(Context context, String key, Object value) {
		factory.extend().setData(context, key, value);
	}
}
