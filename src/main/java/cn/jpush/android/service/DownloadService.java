/*
 * Downloads the app or file that a PushEntity describes, delivered as a serializable intent extra,
 * on the IntentService worker thread, while keeping a status-bar notification up to date.
 * onHandleIntent checks external storage and the cancel flag, records the task in the static
 * pendingTasks queue, shows an initial progress notification for apps not yet installed, and hands
 * the task to a Downloader along with a DownloadCallback. The static helpers
 * updateProgressNotification, showDownloadResult and onDownloadFinished take the service as an
 * argument and use its notificationManager, so they rely on onCreate having run. resumeQueued lets
 * other code re-dispatch queued tasks flagged for automatic download.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.AppConfig;
import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.DownloadRecord;
import cn.jpush.android.data.FileEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.helpers.AppChecker;
import cn.jpush.android.helpers.StatusReporter;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {

    /**
     * Filled once by the static block with 22 entries; index 2 is the extra key the task travels
     * under, index 4 names the worker thread, and index 18 is compared with the external storage
     * state.
     */
    static final String[] stringTable;
    /**
     * Shared by all threads and instances; onHandleIntent adds each accepted task at most once
     * (contains uses equals), and resumeQueued drains and partly refills it.
     */
    public static ConcurrentLinkedQueue<PushEntity> pendingTasks;
    /**
     * Created on the first onCreate and then reused, so one Bundle outlives service instances and
     * is handed to every Downloader.
     */
    private static Bundle sharedExtras;
    /**
     * Set in onCreate; the static helpers read it through the service reference, so they must not
     * be called before onCreate.
     */
    NotificationManager notificationManager;
    /**
     * Used only below Honeycomb, created on the first progress update and then mutated and
     * re-posted on each later update.
     */
    Notification notification;
    PushEntity currentTask;
    Handler handler;

    /**
     * Built lazily on the first progress update and reused, so later updates change the same
     * builder rather than starting over.
     */
    private Notification.Builder notificationBuilder;
    /**
     * These ids default to 0; onCreate replaces them with looked-up resource ids, and a layoutId
     * above 0 switches progress updates to the custom RemoteViews layout.
     */
    private Integer titleViewId = 0;
    private Integer progressBarId = 0;
    private Integer iconViewId = 0;
    private Integer textViewId = 0;
    private Integer layoutId = 0;
    /**
     * Created once; the title and icon are set only at creation, so later calls change just the
     * percentage text and bar.
     */
    private RemoteViews remoteViews;
    /**
     * Receives message 0 when external storage is not mounted.
     */
    private StatusHandler statusHandler;

    // Decodes the string table when the class is loaded.
    static {
        // 22 slots, one per state in the switch below: state -1 fills slot 0 and state 20 fills
        // slot 21.
        String[] strings = new String[22];
        int state = -1;
        String encoded = "";
        int slot = 0;

        decode:
        while (true) {
            // An encoded string of length 1 goes straight to the XOR step; any other length checks
            // the end condition first, so an empty string is stored without any XOR step.
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index;
            int step;
            if (length == 1) {
                index = 0;
                step = 0;
            } else {
                index = 0;
                step = 1;
            }
            while (true) {
                if (step == 0) {
                    int position = index;
                    while (true) {
                        // Each char is XORed with one of five keys chosen by its position modulo
                        // 5; for example the char at position 7 uses the case-2 key.
                        char ch = chars[index];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 10;
                                break;
                            case 2:
                                key = 36;
                                break;
                            case 3:
                                key = 80;
                                break;
                            default:
                                key = 79;
                                break;
                        }
                        chars[index] = (char) (key ^ ch);
                        index = position + 1;
                        // The inner loop handles one char and breaks; step is then set back to 1
                        // so the end check runs before the next char.
                        if (length != 0) {
                            break;
                        }
                        position = index;
                        index = length;
                    }
                    step = 1;
                    continue;
                }
                // Once index reaches the length every char has been XORed once; the result is
                // interned and stored, and the switch moves to the next slot and restarts the
                // outer loop.
                if (length <= index) {
                    String value = new String(chars).intern();
                    switch (state) {
                        default:
                            strings[slot] = value;
                            encoded = "";
                            slot = 1;
                            state = 0;
                            continue decode;
                        case 0:
                            strings[slot] = value;
                            encoded = "";
                            slot = 2;
                            state = 1;
                            continue decode;
                        case 1:
                            strings[slot] = value;
                            encoded = "";
                            slot = 3;
                            state = 2;
                            continue decode;
                        case 2:
                            strings[slot] = value;
                            encoded = "";
                            slot = 4;
                            state = 3;
                            continue decode;
                        case 3:
                            strings[slot] = value;
                            encoded = "";
                            slot = 5;
                            state = 4;
                            continue decode;
                        case 4:
                            strings[slot] = value;
                            encoded = "";
                            slot = 6;
                            state = 5;
                            continue decode;
                        case 5:
                            strings[slot] = value;
                            encoded = "";
                            slot = 7;
                            state = 6;
                            continue decode;
                        case 6:
                            strings[slot] = value;
                            encoded = "";
                            slot = 8;
                            state = 7;
                            continue decode;
                        case 7:
                            strings[slot] = value;
                            encoded = "";
                            slot = 9;
                            state = 8;
                            continue decode;
                        case 8:
                            strings[slot] = value;
                            encoded = "";
                            slot = 10;
                            state = 9;
                            continue decode;
                        case 9:
                            strings[slot] = value;
                            encoded = "";
                            slot = 11;
                            state = 10;
                            continue decode;
                        case 10:
                            strings[slot] = value;
                            encoded = "";
                            slot = 12;
                            state = 11;
                            continue decode;
                        case 11:
                            strings[slot] = value;
                            encoded = "";
                            slot = 13;
                            state = 12;
                            continue decode;
                        case 12:
                            strings[slot] = value;
                            encoded = "";
                            slot = 14;
                            state = 13;
                            continue decode;
                        case 13:
                            strings[slot] = value;
                            encoded = "";
                            slot = 15;
                            state = 14;
                            continue decode;
                        case 14:
                            strings[slot] = value;
                            encoded = "";
                            slot = 16;
                            state = 15;
                            continue decode;
                        case 15:
                            strings[slot] = value;
                            encoded = "";
                            slot = 17;
                            state = 16;
                            continue decode;
                        case 16:
                            strings[slot] = value;
                            encoded = "";
                            slot = 18;
                            state = 17;
                            continue decode;
                        case 17:
                            strings[slot] = value;
                            encoded = "";
                            slot = 19;
                            state = 18;
                            continue decode;
                        case 18:
                            strings[slot] = value;
                            encoded = "";
                            slot = 20;
                            state = 19;
                            continue decode;
                        case 19:
                            strings[slot] = value;
                            encoded = "";
                            slot = 21;
                            state = 20;
                            continue decode;
                        // The last state fills slot 21 and leaves the loop, so stringTable is
                        // assigned only after all 22 slots are set.
                        case 20:
                            strings[slot] = value;
                            break decode;
                    }
                }
                step = 0;
            }
        }
        stringTable = strings;
        pendingTasks = new ConcurrentLinkedQueue<PushEntity>();
    }

    public DownloadService() {
        // IntentService uses this name for its worker thread.
        super(stringTable[4]);
        this.handler = new DownloadHandler(this);
    }

    public static void resumeQueued(Context context) {
        int size = pendingTasks.size();
        new StringBuilder(stringTable[16]).append(size);
        Logger.debug();
        // Tasks that are not auto-downloaded are held aside and re-offered only after draining;
        // offering them inside the poll loop would poll them again forever.
        ArrayList<PushEntity> deferred = new ArrayList<PushEntity>();
        PushEntity entity;
        while ((entity = pendingTasks.poll()) != null) {
            if (entity.autoDownload) {
                new StringBuilder(stringTable[17]).append(entity.messageId);
                Logger.debug();
                // Auto-download tasks are not re-queued here; onHandleIntent adds them again when
                // their intent is handled.
                ServiceInterface.executeDownload(context, entity);
            } else {
                Logger.verbose();
                deferred.add(entity);
            }
        }
        Iterator<PushEntity> iterator = deferred.iterator();
        while (iterator.hasNext()) {
            PushEntity queued = iterator.next();
            pendingTasks.offer(queued);
        }
    }

    @SuppressWarnings("deprecation")
    final void updateProgressNotification(PushEntity task, int notificationId, long progress, long total) {
        String title;
        String text;
        int percent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (notificationBuilder == null) {
                notificationBuilder = new Notification.Builder(getApplicationContext())
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setOngoing(true);
                Intent intent = new Intent();
                // Request code notificationId with FLAG_UPDATE_CURRENT means repeated updates for
                // one task reuse a single PendingIntent, while different tasks keep separate ones.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentIntent(pendingIntent);
            }  //end of if

            title = task.title;
            text = stringTable[15];
            // For example, progress 512 and total 2048 gives 0.25 × 100 = 25; the initial call
            // with 0 and 0 yields NaN, which the int cast turns into 0.
            percent = (int) (progress / (float) total * 100.0F);
            // The percentage is appended to the status text only when the total size is known.
            if (total > 0L) text += percent + "";
            if (layoutId != null && layoutId > 0) {
                if (remoteViews == null) {
                    remoteViews = new RemoteViews(getPackageName(), layoutId);
                    remoteViews.setTextViewText(titleViewId, title);
                    remoteViews.setImageViewResource(iconViewId, AppConfig.iconId);
                }  //end of - if remoteViews == null -
                remoteViews.setTextViewText(this.textViewId, percent + "");
                // The bar maximum is fixed at 100 so the computed percent can be passed straight
                // through, and false keeps it determinate.
                remoteViews.setProgressBar(progressBarId, 100, percent, false);
                notificationBuilder.setContent(remoteViews);
            } else {
                Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationBuilder.setContentTitle(title)
                        .setContentText(text)
                        .setContentIntent(pendingIntent);
            }
            // Re-posting under the same id replaces the previous progress notification rather than
            // adding another.
            notificationManager.notify(notificationId, notificationBuilder.getNotification());


        } else {  // end of - if sdk version >= HONEYCOMB -
            if (notification == null) {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download;
                notification.when = System.currentTimeMillis();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.defaults = Notification.DEFAULT_LIGHTS;
                Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
            }
            title = task.title;
            text = stringTable[15];
            // Same percent rule as the builder branch: progress 1 of 4 gives 25, and a zero total
            // gives 0 with no percentage appended.
            percent = (int) (progress / (float) total * 100.0F);
            if (total > 0L) text += percent + "";
            if (layoutId != null && layoutId > 0) {
                if (remoteViews == null) {
                    remoteViews = new RemoteViews(getPackageName(), layoutId);
                    remoteViews.setTextViewText(titleViewId, title);
                    remoteViews.setImageViewResource(iconViewId, AppConfig.iconId);
                }  //end of - if remoteViews == null -
                remoteViews.setTextViewText(this.textViewId, percent + "");
                remoteViews.setProgressBar(progressBarId, 100, percent, false);
                notification.contentView = remoteViews;

            } else {
                Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationHelper.setLatestEventInfo(notification, this, title, text, pendingIntent);
            }
            if (notification != null) {
                notificationManager.notify(notificationId, notification);
            }


        }

    }

    /**
     * When installed is false for an app, tapping goes through PushReceiver with the task
     * attached; otherwise the intent comes from AndroidUtil.getNotificationIntent.
     */
    final void showTaskNotification(PushEntity task, boolean installed) {

        boolean resident = task.isResident();
        boolean viaReceiver = false;
        Intent intent;
        // notificationType is chosen from isResident here, before the notification is built, so
        // the receiver sees which kind was shown.
        if (task.isApp() && !installed) {
            viaReceiver = true;
            intent = new Intent();
            intent.putExtra(stringTable[2], task);
            intent.setClass(getApplicationContext(), PushReceiver.class);
            intent.setAction(stringTable[21]);
            if (task.isResident()) task.notificationType = stringTable[19];
            else task.notificationType = stringTable[20];
        } else {
            intent = AndroidUtil.getNotificationIntent(getApplicationContext(), task, false);
            viaReceiver = false;
        }
        // The second argument is 0 here and 1 in onHandleIntent, so this id comes from
        // NotificationHelper separately from the progress notification's id.
        int notificationId = NotificationHelper.getNotificationId(task, 0);
        Notification notification = NotificationHelper.buildNotification(getApplicationContext(), notificationId, intent, task, resident, viaReceiver);
        // If the helper returns null, only an error is logged and no notification appears.
        if (notification != null) notificationManager.notify(notificationId, notification);
        else Logger.error();
    }

    // Replaces the progress notification with the download result; retryable results restart the service on tap.
    @SuppressWarnings("deprecation")
    static void showDownloadResult(DownloadService service, int notificationId, PushEntity task, int result) {
        // A successful result or a download-only task posts nothing here; result codes other than
        // the three errors below return without a notification.
        if (result != Downloader.OK && !task.isDownloadOnly()) {
            int flags = Notification.FLAG_INSISTENT;
            String text;
            if (Downloader.STORAGE_ERROR == result) {
                text = stringTable[0];
            } else if (Downloader.HTTP_ERROR == result) {
                text = stringTable[3];
            } else {
                if (Downloader.NETWORK_ERROR != result) {
                    return;
                }
                text = stringTable[1];
                // Network errors get an ongoing flag instead of the insistent flag used for
                // storage and HTTP errors.
                flags = Notification.FLAG_ONGOING_EVENT;
            }
            String title = task.title;
            Intent intent = new Intent();
            // For a retryable result the tap intent targets this service with the task reset to
            // state -1, so onHandleIntent receives it again; otherwise the intent has no target.
            if (Downloader.isRetryable(result)) {
                intent.setClass(service.getApplicationContext(), DownloadService.class);
                task.downloadState = -1;
                intent.putExtra(stringTable[2], task);
            }
            PendingIntent pendingIntent = PendingIntent.getService(service, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                notification = new Notification.Builder(service.getApplicationContext()).setContentTitle(title).setContentText(text)
                        .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
                        .setSmallIcon(android.R.drawable.stat_sys_download_done).getNotification();
                // Assigning flags replaces whatever flags the builder produced, so only the chosen
                // flag stays set.
                notification.flags = flags;
            } else {
                notification = new Notification();
                notification.icon = android.R.drawable.stat_sys_download_done;
                notification.when = System.currentTimeMillis();
                notification.flags = flags;
                NotificationHelper.setLatestEventInfo(notification, service.getApplicationContext(), title, text, pendingIntent);
            }
            // Posted under the caller's notificationId, so it replaces the progress notification
            // of the same id.
            service.notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Download-only tasks are handed to AndroidUtil.notifyDownloaded; other tasks pick a path by
     * entity type, with an empty path for any other type.
     */
    static void onDownloadFinished(DownloadService service, PushEntity task) {
        if (task.isDownloadOnly()) {
            AndroidUtil.notifyDownloaded(service.getApplicationContext(), task);
        } else {
            String path;
            if (task.isApp()) {
                path = ((AppEntity) task).apkPath;
            } else if (task.isFile()) {
                path = ((FileEntity) task).filePath;
            } else {
                path = "";
            }
            if (task.isApp() && !TextUtils.isEmpty(path)) {
                AppEntity appEntity = (AppEntity) task;
                // The label comes from the entity only when useCustomLabel is set; otherwise the
                // default table entry is used.
                String label = appEntity.useCustomLabel ? appEntity.label : stringTable[6];
                PackageInfo info = null;
                try {
                    // Reading the APK may throw or return null; either way the package name
                    // becomes empty.
                    info = service.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_CONFIGURATIONS);
                } catch (Exception e) {
                    Logger.logException();
                }
                String packageName;
                if (info != null) {
                    packageName = info.packageName;
                } else {
                    packageName = "";
                }
                // When the archive yields no package name, the entity's defaultPackageName is
                // recorded if it is non-empty; the record is saved before any notification or
                // install.
                DownloadRecord.save(service, task,
                        TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appEntity.defaultPackageName) ? appEntity.defaultPackageName : packageName, label);
                // If the target package and version are already installed, the notification takes
                // the installed route; otherwise showing a notification and starting the install
                // are independent, and both may happen.
                if (AppChecker.isInstalled(appEntity.targetPackage, appEntity.targetVersion, service.getApplicationContext())) {
                    service.showTaskNotification(task, true);
                } else {
                    if (appEntity.showNotification) {
                        service.showTaskNotification(task, false);
                    }
                    if (appEntity.autoInstall) {
                        AndroidUtil.installApk(service.getApplicationContext(), path);
                    }
                    if (!appEntity.showNotification && !appEntity.autoInstall) {
                        Logger.debug();
                    }
                }
            } else if (task.isFile() && !TextUtils.isEmpty(path)) {
                service.showTaskNotification(task, false);
            } else {
                // An empty path or an entity that is neither app nor file ends here with only a
                // debug log.
                new StringBuilder(stringTable[5]).append(path);
                Logger.debug();
            }
        }
    }

    public static boolean hasPendingTasks() {
        return pendingTasks.size() > 0;
    }

    @Override
    public void onCreate() {

        Logger.debug();
        super.onCreate();
        statusHandler = new StatusHandler(this, getApplicationContext());
        notificationManager = getSystemService(NotificationManager.class);
        if (sharedExtras == null) sharedExtras = new Bundle();
        try {
            // Resource ids are looked up only while layoutId is still 0; it is an instance field,
            // so each new service instance looks them up again.
            if (layoutId == 0) {


                HashMap<String, Integer> layoutRes = NotificationHelper.getResourceIds(stringTable[9], new String[]{stringTable[8]});
                // If the layout is not found, layoutId stays 0 and progress updates use the
                // standard notification text.
                if (layoutRes.size() > 0) layoutId = layoutRes.get(stringTable[8]);

                HashMap<String, Integer> idRes = NotificationHelper.getResourceIds(stringTable[13], new String[]{stringTable[12], stringTable[7], stringTable[10], stringTable[11]});

                if (idRes.size() > 0) {
                    titleViewId = idRes.get(stringTable[12]);
                    progressBarId = idRes.get(stringTable[7]);
                    this.iconViewId = idRes.get(stringTable[10]);
                    this.textViewId = idRes.get(stringTable[11]);
                }
            }
        } catch (Exception e) {
            // On failure any ids already assigned are kept; ids not yet assigned stay at 0.
            Logger.logException();
        }

    }

    @Override
    public void onDestroy() {

        Logger.debug();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.debug();
        // IntentService runs this on its worker thread for one intent at a time, so currentTask
        // belongs to the task being handled now.
        this.currentTask = (PushEntity) intent.getSerializableExtra(stringTable[2]);
        if (this.currentTask == null) {
            Logger.warn();
            return;
        }
        boolean mounted = Environment.getExternalStorageState().equals(stringTable[18]);
        if (!mounted) {
            Logger.warn();
            // Message 0 tells statusHandler that storage is unavailable; the task is not queued.
            this.statusHandler.sendEmptyMessage(0);
            return;
        }
        // A canceled task returns before any status report or queueing.
        if (currentTask.canceled) {
            Logger.debug();
            return;
        }
        if (currentTask.reportStatus) {
            // The report is sent only for tasks that ask for status reporting.
            StatusReporter.report(currentTask.messageId, 1012, this);
        }
        // The contains check keeps a redelivered task, such as one restarted from a retry
        // notification, from being queued twice.
        if (!pendingTasks.contains(currentTask))
            pendingTasks.offer(currentTask);
        int notificationId = NotificationHelper.getNotificationId(currentTask, 1);
        boolean alive = false;
        PushEntity task = this.currentTask;
        // Download-only tasks and files pass true to the callback; an app passes true only if
        // already installed, and an app that is not installed first gets a 0% progress
        // notification.
        if (task.isDownloadOnly()) {
            alive = true;
        } else {
            if (task.isApp()) {
                AppEntity appEntity = (AppEntity) task;
                alive = AppChecker.isInstalled(appEntity.targetPackage, appEntity.targetVersion, this);
                if (!alive)
                    updateProgressNotification(task, notificationId, 0L, 0L);

            }
            if ((alive) || (task.isFile()))
                alive = true;
            else alive = false;
        }
        // Lowering the priority of the worker thread keeps the download from competing with the
        // app's other threads.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // The Downloader is not stored; the callback carries the service, the alive flag and the
        // progress notification id.
        new Downloader(this, this.currentTask, sharedExtras, new DownloadCallback(this, alive, notificationId), 3000);
    }
}
