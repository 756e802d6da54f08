package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/** Tells the user, on the main thread, that a download has no storage to go to (message 0). */
final class StatusHandler extends Handler {
    private final DownloadService service;
    private final Context context;

    StatusHandler(DownloadService service, Context context) {
        super(Looper.getMainLooper());
        this.service = service;
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // The title is read when the message is handled, so it reflects the task current at
            // that moment.
            Toast.makeText(context, "No storage to download " + service.currentTask.title, Toast.LENGTH_LONG).show();
        }
    }
}
