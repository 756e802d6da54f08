package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.service.PushProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the push SDK's status to the push server, once a day.
 */
public final class StatusReportHelper {
    private StatusReportHelper() {
    }

    public static void report(Context context, boolean online, String pushTag, boolean flagD, boolean flagC) {
        try {
            JSONObject json = new JSONObject().put("type", "status").put("online", online).put("tag", pushTag)
                    .put("flag_d", flagD).put("flag_c", flagC)
                    .put("stopped", JPushConfig.getServiceStopped(context));
            if (PushProtocol.sendReport(json.toString())) {
                JPushConfig.setStatusReported(context);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
