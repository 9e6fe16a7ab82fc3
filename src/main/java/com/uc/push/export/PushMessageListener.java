/*
 * Callback that receives a PushMessage each time onMessage is invoked.
 */
package com.uc.push.export;

import com.uc.push.model.PushMessage;

public interface PushMessageListener {
  void onMessage(PushMessage message);
}
