package cn.jpush.android.data;

import java.io.Serializable;

/**
 * A pushed message: shown as a notification, or, for an app or a file, downloaded first.
 */
public class PushEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String messageId;
    public String title;
    public String content;
    /** Where an app or a file is downloaded from. */
    public String downloadUrl;
    /** The kind of notification shown for the download. */
    public String notificationType;
    public boolean autoDownload;
    public boolean downloadOnly;
    public boolean resident;
    public boolean reportStatus;
    public boolean canceled;
    /** A message handed over by another app. */
    public boolean handedOver;
    /** -1 once a failed download is to be made again. */
    public int downloadState;

    public boolean isApp() {
        return this instanceof AppEntity;
    }

    public boolean isFile() {
        return this instanceof FileEntity;
    }

    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    public boolean isResident() {
        return resident;
    }
}
