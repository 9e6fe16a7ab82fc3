package com.uc.push.export;

import com.uc.push.data.PushMsg;

/**
 * Handles the push messages of one business.
 */
public interface IPushHandler {
    void onPushMessage(PushMsg msg);
}
