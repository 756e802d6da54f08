package cn.jpush.android.service;

import cn.jpush.android.data.PushEntity;

/**
 * Takes a download's progress and result to the download service: the progress notification
 * (unless quiet), then the result on the main thread.
 */
final class DownloadCallback {
    private final DownloadService service;
    private final boolean quiet;
    private final int notificationId;

    DownloadCallback(DownloadService service, boolean quiet, int notificationId) {
        this.service = service;
        this.quiet = quiet;
        this.notificationId = notificationId;
    }

    void onProgress(PushEntity task, long done, long total) {
        if (!quiet) {
            service.updateProgressNotification(task, notificationId, done, total);
        }
    }

    void onSuccess(PushEntity task) {
        DownloadService.pendingTasks.remove(task);
        service.notificationManager.cancel(notificationId);
        service.handler.obtainMessage(DownloadHandler.FINISHED, task).sendToTarget();
    }

    /** A retryable failure keeps the task queued until the network is back. */
    void onFailure(PushEntity task, int result) {
        if (!Downloader.isRetryable(result)) {
            DownloadService.pendingTasks.remove(task);
        }
        service.handler.obtainMessage(DownloadHandler.FAILED, result, notificationId, task).sendToTarget();
    }
}
