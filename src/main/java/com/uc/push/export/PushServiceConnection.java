package com.uc.push.export;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uc.push.bus.BusPushBinder;
import com.uc.push.bus.BusPushHandler;

import java.util.Map;

/**
 * Registers the BusPushHandlers queued in PushSdk.pendingCallbacks once the binder arrives.
 */
final class PushServiceConnection implements ServiceConnection {
  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    try {
      PushSdk.pushService = BusPushBinder.Stub.asInterface(service);
      // A registration that throws is skipped; the remaining entries are still registered and
      // the queue is cleared.
      if (PushSdk.pendingCallbacks.size() > 0) {
        for (Map.Entry<String, BusPushHandler> entry : PushSdk.pendingCallbacks.entrySet()) {
          if (entry != null) {
            try {
              PushSdk.pushService.registerBusHandler(entry.getKey(), entry.getValue());
            } catch (Throwable t) {
              // Skip this handler and go on with the rest of the queue.
            }
          }
        }
        PushSdk.pendingCallbacks.clear();
      }
    } catch (Throwable t) {

    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Callers must check pushService for null after a disconnect.
    PushSdk.pushService = null;
  }
}
