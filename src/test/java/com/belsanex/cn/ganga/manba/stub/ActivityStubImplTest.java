package com.belsanex.cn.ganga.manba.stub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.lanbevex.sstx.yijie.MainActivity;
import com.tygrm.sdk.core.TYRSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityStubImplTest {
	@Test
	public void aNewIntentReachesTheChannelWithTheCreatedActivity() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityStubImpl stub = new ActivityStubImpl();
		// onCreate hands the stub this activity; the channel's onNewIntent line names the activity
		// that the stub holds.
		stub.onCreate(activity);
		// Drops the lines of the launch and of onCreate, so the new intent's line is the first
		// under the SDK's tag.
		ShadowLog.clear();
		stub.onNewIntent(new Intent("x"));
		assertEquals("onNewIntent MainActivity", ShadowLog.getLogsForTag(TYRSDK.TAG).get(0).msg);
	}
}
