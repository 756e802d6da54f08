package cn.jpush.android.helpers;

import android.app.Notification;
import android.content.Context;

import cn.jpush.android.api.NotificationHelper;
import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.FileEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.AndroidUtil;
import cn.jpush.android.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a pushed message into a PushEntity and shows it, or has an app or a file downloaded.
 * A message is JSON: "type" ("app", "file" or else a plain notification), "id" (else the message id
 * given), "title", "content", "url", and for an app "package", "version", "label", "auto_install";
 * "download_only" and "resident" flags.
 */
public final class PushMessageHelper {
    private PushMessageHelper() {
    }

    /** The message's entity, or null when it is not a message. */
    public static PushEntity parse(Context context, String message, String appId, String messageId, String senderId) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            PushEntity entity;
            if ("app".equals(type)) {
                AppEntity app = new AppEntity();
                app.targetPackage = json.optString("package", null);
                app.defaultPackageName = app.targetPackage;
                app.targetVersion = json.optString("version", null);
                app.label = json.optString("label", null);
                app.useCustomLabel = app.label != null;
                app.autoInstall = json.optBoolean("auto_install");
                app.showNotification = true;
                entity = app;
            } else if ("file".equals(type)) {
                entity = new FileEntity();
            } else {
                entity = new PushEntity();
            }
            entity.messageId = json.optString("id", messageId);
            entity.title = json.optString("title");
            entity.content = json.optString("content");
            entity.downloadUrl = json.optString("url", null);
            entity.downloadOnly = json.optBoolean("download_only");
            entity.resident = json.optBoolean("resident");
            entity.autoDownload = true;
            entity.reportStatus = true;
            Logger.debug(Logger.TAG, "message " + entity.messageId + " for " + appId + " from " + senderId);
            return entity;
        } catch (JSONException e) {
            Logger.warn(Logger.TAG, "not a message: " + e.getMessage());
            return null;
        }
    }

    /** Shows a message's notification, or hands an app or a file to the download service. */
    public static void show(Context context, PushEntity entity) {
        if (entity.isApp() || entity.isFile()) {
            ServiceInterface.executeDownload(context, entity);
            return;
        }
        int id = NotificationHelper.getNotificationId(entity, 0);
        Notification notification = NotificationHelper.buildNotification(context, id,
                AndroidUtil.getNotificationIntent(context, entity, true), entity, entity.resident, false);
        if (notification != null) {
            NotificationHelper.show(context, id, notification);
        }
    }
}
