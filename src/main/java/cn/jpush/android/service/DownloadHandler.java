package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.data.PushEntity;

/** Runs a download's result on the main thread: obj is the task; for a failure arg1 the result, arg2 the notification id. */
final class DownloadHandler extends Handler {
    static final int FINISHED = 1;
    static final int FAILED = 2;

    private final DownloadService service;

    DownloadHandler(DownloadService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FINISHED) {
            DownloadService.onDownloadFinished(service, (PushEntity) msg.obj);
        } else if (msg.what == FAILED) {
            DownloadService.showDownloadResult(service, msg.arg2, (PushEntity) msg.obj, msg.arg1);
        }
    }
}
