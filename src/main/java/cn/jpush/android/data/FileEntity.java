package cn.jpush.android.data;

/** A pushed file, downloaded and then shown. */
public class FileEntity extends PushEntity {
    private static final long serialVersionUID = 1L;

    /** Where the file was saved. */
    public String filePath;
}
