package cn.jpush.android.helpers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class AppChecker {
    private AppChecker() {
    }

    /** Whether the package is installed, at the given version name when one is given. */
    public static boolean isInstalled(String packageName, String versionName, Context context) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return TextUtils.isEmpty(versionName) || versionName.equals(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
