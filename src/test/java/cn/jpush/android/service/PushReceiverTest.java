package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.helpers.PushMessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {
    private Application app;
    private final List<String> passedOn = new ArrayList<String>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter high = new IntentFilter("msg");
        // Priority 10 puts PushReceiver ahead of the plain receiver, so an abort keeps the
        // broadcast from reaching passedOn.
        high.setPriority(10);
        app.registerReceiver(new PushReceiver(), high);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                passedOn.add(intent.getAction());
            }
        }, new IntentFilter("msg"));
    }

    private void send(Intent intent) {
        // Sent ordered so that PushReceiver can abort it.
        app.sendOrderedBroadcast(intent, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNullIntentIsLogged() {
        ShadowLog.clear();
        // A null intent does not throw: the receiver only logs a warning.
        new PushReceiver().onReceive(app, null);
        assertEquals(android.util.Log.WARN, ShadowLog.getLogs().get(0).type);
    }

    @Test
    public void anEmptyActionStartsThePushServiceAndAsksForAHeartbeat() {
        new PushReceiver().onReceive(app, new Intent(""));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), start.getComponent().getClassName());
        assertNull(start.getAction());
        Intent heartbeat = shadowOf(app).getNextStartedService();
        assertEquals("", heartbeat.getAction());
        assertEquals(500, heartbeat.getIntExtra(PushService.strings[36], 0));
    }

    @Test
    public void aMessageBecomesANotificationAndTheBroadcastIsAborted() {
        send(new Intent("msg").putExtra("", "{\"id\":\"m1\",\"title\":\"Hello\",\"content\":\"A gift\"}"));
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(passedOn.isEmpty());
    }

    @Test
    public void anAppMessageIsDownloadedAndAMissingOrBadMessageOnlyLogged() {
        send(new Intent("msg").putExtra("", "{\"id\":\"m2\",\"type\":\"app\",\"url\":\"http://localhost:1/a.apk\","
                + "\"package\":\"com.example.game\",\"version\":\"2.0\"}"));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        AppEntity entity = (AppEntity) download.getSerializableExtra(DownloadService.stringTable[2]);
        assertEquals("com.example.game", entity.targetPackage);
        assertTrue(entity.handedOver);

        // One message with no payload and one that is not JSON. Neither is aborted, so both reach
        // the plain receiver, and neither starts a service or shows a notification.
        send(new Intent("msg"));
        send(new Intent("msg").putExtra("", "not json"));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(List.of("msg", "msg"), passedOn);
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    @Test
    public void messageParsingTakesTheKindAndFallsBackToTheGivenId() {
        // The JSON has no id, so the given id m9 becomes the message id.
        PushEntity file = PushMessageHelper.parse(app, "{\"type\":\"file\",\"url\":\"http://h/f.txt\"}", "a", "m9", "s");
        assertTrue(file.isFile());
        assertEquals("m9", file.messageId);
        // Without a type the message is not an app.
        assertFalse(PushMessageHelper.parse(app, "{\"title\":\"t\"}", "a", "m9", "s").isApp());
        // A JSON array is not a message, so parse returns null.
        assertNull(PushMessageHelper.parse(app, "[1]", "a", "m9", "s"));
    }
}
