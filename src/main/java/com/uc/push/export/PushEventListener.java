/*
 * Callback that receives a PushMessage each time onEvent is invoked.
 */
package com.uc.push.export;

import com.uc.push.model.PushMessage;

public interface PushEventListener {
  void onEvent(PushMessage supplier);
}
