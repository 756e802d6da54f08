package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.service.PushProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the app's package and version to the push server.
 */
public final class AppStateReporter {
    private AppStateReporter() {
    }

    public static void report(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName leaves the "version" key out, because JSONObject.put with null
            // removes it. The send result is not checked.
            PushProtocol.sendReport(new JSONObject().put("type", "app_state").put("package", info.packageName)
                    .put("version", info.versionName).toString());
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // A failure is only logged and nothing is sent.
            Logger.logException();
        }
    }
}
