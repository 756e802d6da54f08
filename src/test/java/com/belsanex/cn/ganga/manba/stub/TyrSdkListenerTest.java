package com.belsanex.cn.ganga.manba.stub;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.lanbevex.sstx.yijie.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TyrSdkListenerTest {
	@Test
	public void aFailedLoginReachesTheGame() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLog.clear();
		// Code 3 is a failed login and the bean is null; the game logs the failure under its own
		// tag.
		new TyrSdkListener(new ActivityStubImpl(), activity).onLoginChange(3, null);
		assertTrue(ShadowLog.getLogsForTag("lylx").get(0).msg.equals("易接.onLoginFailed:fail, fail"));
	}
}
