package com.lanbevex.sstx.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.helpers.ConnectingHelper;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

/**
 * The app's start under Robolectric: launches MainActivity, then makes the calls that the game's
 * Unity scripts make, one a line ("Method" or "Method argument") from the file named by
 * -Dstart.script, and prints what the app logs and what Unity receives (tag "Unity"). Beside it, the
 * push server stand-in runs on a free port of this machine and PushService connects to it; the
 * connection state is printed as it changes. Last, PushReceiver takes one pushed message and the
 * notification that it posts is printed.
 * Surefire runs it only when named: mvn test -Dtest=AppStart -Dstart.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Prints each log line as it is made, so the app's output interleaves with the script's
		// lines.
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		PushServer server = PushServer.start(0);
		// commit, not apply, so the port is stored before PushService is created and reads it.
		app.getSharedPreferences(JPushConfig.PREFS, Context.MODE_PRIVATE).edit()
				.putInt(JPushConfig.PORT, server.getPort()).commit();
		// The action carries the package name, so only this app's connection broadcasts match; a
		// missing extra reads as disconnected.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				System.out.println("push connection: "
						+ (intent.getBooleanExtra(ConnectingHelper.EXTRA_CONNECTED, false) ? "connected" : "disconnected"));
			}
		}, new IntentFilter(app.getPackageName() + ConnectingHelper.ACTION_CONNECTION), Context.RECEIVER_NOT_EXPORTED);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			// Splits at the first space only: "Pay 6 6000 gold" calls Pay("6 6000 gold").
			String[] call = line.split(" ", 2);
			for (Method method : MainActivity.class.getMethods()) {
				// A line whose name or argument count matches no public method calls nothing and
				// is not reported.
				if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
					if (call.length == 1) {
						method.invoke(activity);
					} else if (method.getParameterTypes()[0] == int.class) {
						// A text that is not a number throws here and ends the run.
						method.invoke(activity, Integer.parseInt(call[1].trim()));
					} else {
						method.invoke(activity, call[1]);
					}
				}
			}
			// Runs the main thread's tasks due within half a second, so answers posted by a call
			// print before the next line.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// the push connection's first heartbeat comes 15 s after it connects
		for (int i = 0; i < 40; i++) {
			// Real time for the connection's own threads; the looper's clock moves 40 x 0.5 s = 20
			// s, past the first heartbeat.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		// every hidden action is "": any other action is a pushed message, its text the extra ""
		app.sendOrderedBroadcast(new Intent(app, PushReceiver.class).setAction("message")
				.putExtra("", "{\"id\":\"m1\",\"title\":\"Welcome back\",\"content\":\"A gift waits in the game\"}"), null);
		// Runs the receiver and whatever it posts, so the notification exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
			System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		// as Android does after finish(), too
		controller.pause().stop().destroy();
		push.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
