package cn.jpush.android;

public final class AppConfig {
    /** The application's icon, shown in the SDK's notifications. */
    public static int iconId;
    /** The application's package, whose R holds the SDK's resources. */
    public static String packageName;

    private AppConfig() {
    }
}
