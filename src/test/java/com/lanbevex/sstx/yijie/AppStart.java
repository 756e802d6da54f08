package com.lanbevex.sstx.yijie;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start under Robolectric: launches MainActivity, then makes the calls that the game's
 * Unity scripts make, one a line ("Method" or "Method argument") from the file named by
 * -Dstart.script, and prints what the app logs and what Unity receives (tag "Unity").
 * Surefire runs it only when named: mvn test -Dtest=AppStart -Dstart.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			String[] call = line.split(" ", 2);
			for (Method method : MainActivity.class.getMethods()) {
				if (method.getName().equals(call[0]) && method.getParameterCount() == call.length - 1) {
					if (call.length == 1) {
						method.invoke(activity);
					} else if (method.getParameterTypes()[0] == int.class) {
						method.invoke(activity, Integer.parseInt(call[1].trim()));
					} else {
						method.invoke(activity, call[1]);
					}
				}
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
		if (!activity.isFinishing()) {
			controller.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
