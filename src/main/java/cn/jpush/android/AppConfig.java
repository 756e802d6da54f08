package cn.jpush.android;

public final class AppConfig {
    /** The application's icon, shown in the SDK's notifications. */
    public static int iconId;

    private AppConfig() {
    }
}
