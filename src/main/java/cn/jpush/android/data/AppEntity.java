package cn.jpush.android.data;

/** A pushed app: its APK is downloaded, then shown or installed. */
public class AppEntity extends PushEntity {
    private static final long serialVersionUID = 1L;

    /** Where the APK was saved. */
    public String apkPath;
    public String label;
    public boolean useCustomLabel;
    /** The package to record when the APK does not tell its own. */
    public String defaultPackageName;
    public String targetPackage;
    public String targetVersion;
    public boolean showNotification;
    public boolean autoInstall;
}
