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
      // If any registration throws, clear is skipped, and the whole map stays queued, including
      // entries already registered.
      if (PushSdk.pendingCallbacks.size() > 0) {
        for (Map.Entry<String, BusPushHandler> entry : PushSdk.pendingCallbacks.entrySet()) {
          if (entry != null) {
            PushSdk.pushService.registerBusHandler(entry.getKey(), entry.getValue());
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
