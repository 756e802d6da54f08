package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.AppEntity;
import cn.jpush.android.data.FileEntity;
import cn.jpush.android.data.PushEntity;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a message's app or file over HTTP into the app's storage, telling the callback of its
 * progress and result. A network failure is tried again after the wait, up to TRIES tries; a file
 * already downloaded for the message (kept in the shared extras) is not fetched again.
 */
final class Downloader {
    static final int OK = 0;
    static final int NETWORK_ERROR = 1;
    static final int STORAGE_ERROR = 2;
    static final int HTTP_ERROR = 3;
    static final int TRIES = 2;

    Downloader(DownloadService service, PushEntity task, Bundle sharedExtras, DownloadCallback callback, int retryWaitMs) {
        String done = sharedExtras.getString(task.messageId);
        int result = NETWORK_ERROR;
        if (done != null && new File(done).exists()) {
            setPath(task, done);
            result = OK;
        }
        for (int tried = 0; result == NETWORK_ERROR && tried < TRIES; tried++) {
            if (tried > 0) {
                try {
                    Thread.sleep(retryWaitMs);
                } catch (InterruptedException e) {
                    break;
                }
            }
            result = download(service, task, callback);
        }
        if (result == OK) {
            sharedExtras.putString(task.messageId, task.isApp() ? ((AppEntity) task).apkPath : ((FileEntity) task).filePath);
            callback.onSuccess(task);
        } else {
            callback.onFailure(task, result);
        }
    }

    static boolean isRetryable(int result) {
        return result == NETWORK_ERROR;
    }

    private static void setPath(PushEntity task, String path) {
        if (task.isApp()) {
            ((AppEntity) task).apkPath = path;
        } else if (task.isFile()) {
            ((FileEntity) task).filePath = path;
        }
    }

    private static int download(DownloadService service, PushEntity task, DownloadCallback callback) {
        String name = task.downloadUrl.substring(task.downloadUrl.lastIndexOf('/') + 1);
        File file = new File(service.getFilesDir(), "jpush_" + task.messageId + "_" + (name.isEmpty() ? "download" : name));
        OutputStream out;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return STORAGE_ERROR;
        }
        try (OutputStream output = out) {
            HttpURLConnection connection = (HttpURLConnection) new URL(task.downloadUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.warn(Logger.TAG, "download " + task.downloadUrl + ": HTTP " + connection.getResponseCode());
                return HTTP_ERROR;
            }
            long total = connection.getContentLengthLong();
            long count = 0;
            byte[] buffer = new byte[16384];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0;) {
                    output.write(buffer, 0, n);
                    count += n;
                    callback.onProgress(task, count, total);
                }
            }
        } catch (IOException e) {
            Logger.warn(Logger.TAG, "download " + task.downloadUrl + ": " + e);
            return NETWORK_ERROR;
        }
        setPath(task, file.getPath());
        return OK;
    }
}
