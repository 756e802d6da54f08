package cn.jpush.android.data;

import android.content.Context;

/**
 * The apps downloaded for pushed messages, by package name: the message id, the target version and
 * the label, joined by SEPARATOR.
 */
public final class DownloadRecord {
    static final String PREFS = "jpush_downloads";
    public static final String SEPARATOR = ",";

    private DownloadRecord() {
    }

    public static void save(Context context, PushEntity task, String packageName, String label) {
        String version = task instanceof AppEntity ? ((AppEntity) task).targetVersion : "";
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(packageName, task.messageId + SEPARATOR + version + SEPARATOR + label).apply();
    }

    /** The record of the package, or null. */
    public static String find(Context context, String packageName) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(packageName, null);
    }
}
