package com.lanbevex.sstx.yijie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.belsanex.cn.ganga.dispatch.SdkFacade;
import com.belsanex.cn.ganga.helper.SFOnlineHelper;
import com.belsanex.cn.ganga.helper.SFOnlinePayResultListener;
import com.tygrm.sdk.core.TYRSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// LoginHelper and TYRSDK are singletons that outlive a test; reset so one test's login or
		// paid flag can't reach the next.
		LoginHelper.instance().setLogin(false);
		LoginHelper.instance().setOnlineUser(null);
		TYRSDK.getInstance().setPaid(false);
	}

	/** Launches MainActivity with the given channel and market meta-data (each with its dropped first character). */
	private void launch(String channel, String market) {
		// The activity reads this meta-data at launch, so it is set before the activity is built.
		Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
		metaData.putString("channel", "_" + channel);
		metaData.putString("market", "_" + market);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Each test then sees only the lines of its own calls.
		ShadowLog.clear();
	}

	private static void idle() {
		// Advances the main looper's clock 300 ms so answers posted with a delay are delivered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void launchReadsMetaDataAndInitialisesTheChannel() {
		ShadowLog.clear();
		// Built without launch(), so the app's own meta-data is read; it gives kuaiyong and 1001.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(logs("lylx").contains("易接.OnCreate:kuaiyong,1001"));
		assertTrue(logs("sfwarning").contains("init success!ok"));
		// the init listener's class is hidden as character codes: they are logged as codes, not decoded
		assertTrue(logs("sfwarning").stream().anyMatch(m -> m.startsWith("[99, 111, 109, ") && m.endsWith("] not found")));
		assertTrue(logs("TYRSDK").contains("onResume"));
	}

	@Test
	public void initSetsChannelKeysAndGetChannelIdAnswersUnity() {
		launch("kuaiyong", "1001");
		activity.Init();
		activity.GetChannelID();
		assertEquals(List.of("SDKManager.CheckShowCenter(true)", "sdk_logo.ReceiveChannelID(kuaiyong 1001)"), logs("Unity"));

		// A new launch clears the logs, so the checks below see only ouwan's lines.
		launch("ouwan", "1001");
		activity.Init();
		activity.UpdateLevel(3);
		assertTrue(logs("Unity").isEmpty());
		assertTrue(logs("lylx").get(logs("lylx").size() - 1).contains("key=updatelevel"));
	}

	@Test
	public void loginTellsUnityAndASecondUserIsAChangeOfUser() {
		launch("default", "1001");
		activity.Login();
		activity.Login();
		List<String> unity = logs("Unity");
		assertEquals(2, unity.size());
		// The stub SDK's guest counter is never reset between tests, so only the prefix guest is
		// checked.
		assertTrue(unity.get(0).startsWith("SDKManager.OnLogin(&package=1001&channel=default&sdk=manba&app=tyy&uin=guest"));
		assertTrue(unity.get(1).startsWith("SDKManager.OnChangeUser(&package=1001"));
		assertTrue(LoginHelper.instance().isLogin());
	}

	@Test
	public void showCenterLogsOutAndTellsUnityLater() {
		launch("kuaiyong", "1001");
		activity.Login();
		activity.ShowCenter();
		// Only the login so far: ShowCenter's logout answer to Unity is posted, not sent at once.
		assertEquals(1, logs("Unity").size());
		assertEquals(null, LoginHelper.instance().getOnlineUser());
		idle();
		List<String> unity = logs("Unity");
		assertEquals("SDKManager.OnLogout(null)", unity.get(1));
		// kuaiyong logs in again straight after the logout
		assertTrue(unity.get(2).startsWith("SDKManager.OnLogin("));

		activity.LoginOut();
		// LoginOut answers Unity at once, with no idle().
		assertEquals("SDKManager.OnLogout(null)", logs("Unity").get(3));
	}

	@Test
	public void payMakesAnOrderAndReportsTheChannelsAnswer() {
		launch("default", "1001");
		// Logs "6000, 600": the product 6000 and 6 yuan as 600 fen; the stub answers unpaid (code
		// 5).
		activity.Pay("6 6000 gold");
		idle();
		List<String> game = logs("lylx");
		assertTrue(game.contains("6000, 600"));
		assertTrue(game.get(game.size() - 2).startsWith("易接 订单号:"));
		assertEquals("易接充值失败:faild", game.get(game.size() - 1));
		assertTrue(logs("TYRSDK").get(0).contains(" amount=6 product=1/6000/6000 x1 "));

		// From here the stub answers paid (code 4).
		TYRSDK.getInstance().setPaid(true);
		activity.Pay("6 6000 gold");
		idle();
		assertEquals("易接充值成功:success", logs("lylx").get(logs("lylx").size() - 1));
	}

	@Test
	public void payRulesOfChannelsAndMarkets() {
		// For the same text, channel lenovoand and market 300001 each give another product id.
		launch("lenovoand", "1001");
		activity.Pay("6 6000 gold");
		assertTrue(logs("lylx").contains("606000, 600"));

		launch("default", "300001");
		activity.Pay("6 6000 gold");
		assertTrue(logs("lylx").contains("hlxy6, 600"));
	}

	@Test
	public void chargeGoesThroughChargeTaskWithFenInYuan() {
		launch("default", "1001");
		final List<String> results = new ArrayList<String>();
		SFOnlineHelper.charge(activity, 250, "gold", 2, "info", "", new SFOnlinePayResultListener() {
			public void onSuccess(String message) {
				results.add("success");
			}

			public void onFailed(String message) {
				results.add("failed");
			}

			public void onOderNo(String orderNo) {
				results.add("order");
			}
		});
		idle();
		// The order number comes first, then the unpaid answer.
		assertEquals(List.of("order", "failed"), results);
		// the dispatch tasks' texts are hidden and empty here
		assertEquals("[]", logs("sfwarning").get(0));
		// 250 fen x 2 is 5 yuan
		assertTrue(logs("TYRSDK").get(0).contains(" amount=5 product=1/gold/gold x2 "));
	}

	@Test
	public void roleDataIsMergedAndReportedWithItsType() {
		launch("default", "1001");
		// One role is kept and merged: CreateRole changes the name, UpdateLevel the level, and
		// text that is not JSON changes nothing yet is reported again.
		activity.UpdatePlayerInfo("{\"roleId\":\"7\",\"roleName\":\"hero\",\"zoneId\":\"3\"}");
		activity.CreateRole("{\"roleName\":\"knight\"}");
		activity.UpdateLevel(12);
		activity.UpdatePlayerInfo("{not json");
		List<String> reports = logs("TYRSDK");
		assertTrue(reports.get(0).startsWith("role type=null role=7/hero/"));
		assertTrue(reports.get(1).startsWith("role type=CREATE_ROLE role=7/knight/"));
		assertTrue(reports.get(2).startsWith("role type=UPGRADE role=7/knight/12 zone=3/"));
		assertTrue(reports.get(3).startsWith("role type=null role=7/knight/12 zone=3/"));

		// For 49you, a plain update is reported as joining the server.
		launch("49you", "1001");
		activity.Init();
		activity.UpdatePlayerInfo("{}");
		assertTrue(logs("TYRSDK").get(0).startsWith("role type=JOIN_SERVER "));
	}

	@Test
	public void exitFinishesOnTheChannelsExit() {
		launch("default", "1001");
		activity.Exit();
		idle();
		// The stub SDK answers the exit key with the channel's exit, and that finishes the
		// activity.
		assertTrue(logs("lylx").contains("sdk 退出   代码退出"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleReachesTheChannelAndDestroyReleasesTheStub() {
		launch("default", "1001");
		controller.pause();
		idle();
		controller.stop().restart();
		idle();
		controller.resume().pause().stop().destroy();
		idle();
		// tasks that the main thread hands in run at once, so the channel sees the lifecycle in order
		assertEquals(List.of("onPause", "onStop", "onRestart", "onResume", "onPause", "onStop", "onDestroy"),
				logs("TYRSDK"));
		// After destroy the stub is released, so this call logs an exception instead of reaching
		// the channel.
		SdkFacade.getInstance().onPause(activity);
		idle();
		assertTrue(logs("sfwarning").get(logs("sfwarning").size() - 1).startsWith("[] e="));
	}
}
