// Stand-in for outside code: phone maker push channel, written from its callers. This device has no
// such push service, so the channel starts nothing.
package com.uc.vivopush.channel;

import android.app.Application;
import android.util.Log;

import com.uc.log.PushChannel;

public class VivoPushChannel extends PushChannel {
    public VivoPushChannel() {
        super("vivo");
    }

    @Override
    public void init(Application application, boolean execute) {
        Log.i("VivoPushChannel", "no vivo push service on this device");
    }
}
