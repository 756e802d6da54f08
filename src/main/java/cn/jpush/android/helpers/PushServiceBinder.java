package cn.jpush.android.helpers;

import cn.jpush.android.BaseBinder;
import cn.jpush.android.service.PushService;

/** Gives a bound client the push service. */
public final class PushServiceBinder extends BaseBinder {
    private final PushService service;

    public PushServiceBinder(PushService service) {
        this.service = service;
    }

    public PushService getService() {
        return service;
    }
}
