package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

/**
 * Reports what became of a pushed message, and the packages added and removed, through the push
 * service.
 */
public final class StatusReporter {
    private StatusReporter() {
    }

    public static void report(String messageId, int code, Context context) {
        ServiceInterface.reportMessage(context, messageId, code);
    }

    public static void reportPackage(Context context, String packageName, boolean added) {
        ServiceInterface.reportJson(context, "{\"package\":\"" + packageName + "\",\"added\":" + added + "}");
    }
}
