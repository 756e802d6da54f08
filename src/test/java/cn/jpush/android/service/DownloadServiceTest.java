package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.DownloadRecord;
import cn.jpush.android.data.PushEntity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The install test checks that the saved file has exactly this length.
     */
    private static final byte[] APK = new byte[40000];

    private Application app;
    private HttpServer http;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The pending queue is static and outlives each test, so it is emptied first.
        DownloadService.pendingTasks.clear();
        // Port 0 lets the system pick a free loopback port, which app() reads back for the URLs.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/game.apk", exchange -> {
            // The length is sent up front, so the body is sent with a fixed length rather than
            // chunked.
            exchange.sendResponseHeaders(200, APK.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(APK);
            }
        });
        http.start();
    }

    @After
    public void tearDown() {
        http.stop(0);
    }

    private AppEntity app(String id, String path) {
        AppEntity entity = new AppEntity();
        entity.messageId = id;
        entity.title = "Game";
        entity.downloadUrl = "http://localhost:" + http.getAddress().getPort() + path;
        entity.defaultPackageName = "com.example.game";
        entity.targetPackage = "com.example.game";
        entity.targetVersion = "2.0";
        entity.showNotification = true;
        entity.autoInstall = true;
        entity.autoDownload = true;
        return entity;
    }

    private void download(PushEntity entity) {
        // The entity travels under stringTable[2], the extra key the service reads it from.
        Intent intent = new Intent(app, DownloadService.class).putExtra(DownloadService.stringTable[2], entity);
        // handleIntent runs the download on this thread. idle then runs what it posted to the main
        // looper, such as toasts.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void anIntentWithoutEntityIsLoggedAndNoStorageStopsTheDownload() {
        ShadowLog.clear();
        Robolectric.buildIntentService(DownloadService.class, new Intent()).create().handleIntent();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.type == android.util.Log.WARN
                && item.msg.equals("cn.jpush.android.service.DownloadService.onHandleIntent")));

        // the hidden storage state is "": a mounted storage is not it
        ShadowEnvironment.setExternalStorageState("mounted");
        download(app("m1", "/game.apk"));
        assertEquals("No storage to download Game", ShadowToast.getTextOfLatestToast());
        assertFalse(DownloadService.hasPendingTasks());
    }

    @Test
    public void aDownloadedAppIsRecordedNotifiedAndInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState("");
        AppEntity entity = app("m2", "/game.apk");
        download(entity);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The file the install intent points at holds every byte served.
        assertEquals(APK.length, Files.size(apk.toPath()));
        // the record that the receiver looks up once the package is installed
        assertEquals("m2,2.0,", DownloadRecord.find(app, "com.example.game"));
        Notification done = shown(NotificationHelper.getNotificationId(entity, 0));
        assertEquals("Game", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(PushReceiver.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
        // Slot 1 carries failure notices, so a successful download leaves it empty.
        assertNull(shown(NotificationHelper.getNotificationId(entity, 1)));
        assertFalse(DownloadService.hasPendingTasks());
    }

    @Test
    public void failedDownloadsPostTheirResultAndOnlyNetworkFailuresRetry() throws Exception {
        ShadowEnvironment.setExternalStorageState("");
        AppEntity missing = app("m3", "/missing.apk");
        download(missing);
        int id = NotificationHelper.getNotificationId(missing, 1);
        // The server has no such path and answers 404. The notice starts nothing when tapped, and
        // nothing is queued.
        assertNull(shadowOf(shown(id).contentIntent).getSavedIntent().getComponent());
        assertFalse(DownloadService.hasPendingTasks());

        AppEntity unreachable = app("m4", "/game.apk");
        // With the server stopped the connection is refused, which counts as a network failure.
        http.stop(0);
        download(unreachable);
        Intent retry = shadowOf(shown(NotificationHelper.getNotificationId(unreachable, 1)).contentIntent).getSavedIntent();
        assertEquals(DownloadService.class.getName(), retry.getComponent().getClassName());
        assertEquals(-1, ((PushEntity) retry.getSerializableExtra(DownloadService.stringTable[2])).downloadState);
        // kept for when the network is back
        assertTrue(DownloadService.hasPendingTasks());
        // Restarts the service for the queued download.
        DownloadService.resumeQueued(app);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
