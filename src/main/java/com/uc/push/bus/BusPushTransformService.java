package com.uc.push.bus;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Exposes {@link BusPushBinder} so that bus handlers can register
 * with {@link com.uc.push.router.PushRouter}.
 */
public class BusPushTransformService extends Service {

    private final BusPushBinder.Stub stub = new BusPushBinderStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

}
