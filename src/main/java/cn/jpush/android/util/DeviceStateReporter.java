package cn.jpush.android.util;

import android.content.Context;
import android.os.Build;

import cn.jpush.android.cell.CellInfoCollector;
import cn.jpush.android.service.PushProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the device, its network and its cell to the push server.
 */
public final class DeviceStateReporter {
    private DeviceStateReporter() {
    }

    public static void report(Context context) {
        try {
            // "network" is -1 when there is no active network.
            PushProtocol.sendReport(new JSONObject().put("type", "device_state").put("model", Build.MODEL)
                    .put("sdk", Build.VERSION.SDK_INT).put("network", AndroidUtil.getNetworkType(context))
                    .put("cell", new CellInfoCollector(context).getCellInfoJson()).toString());
        } catch (JSONException e) {
            // Only JSON errors are caught; the report is then skipped.
            Logger.logException();
        }
    }
}
