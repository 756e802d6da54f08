package cn.jpush.android;

import android.os.Binder;

/** The binder that the SDK's services return. */
public abstract class BaseBinder extends Binder {
}
