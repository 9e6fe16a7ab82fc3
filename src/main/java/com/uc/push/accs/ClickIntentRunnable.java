/*
 * Parses the "body" extra of a clicked notification intent into a PushMessage and sets its channel
 * from "message_source". It then reports the click and passes the message to the handler's
 * onClickMessage.
 */
package com.uc.push.accs;

import android.content.Intent;
import android.text.TextUtils;

import com.uc.log.Logger;
import com.uc.push.model.PushMessage;
import com.uc.push.report.PushStatReporter;
import com.uc.push.util.json.JsonBinder;

class ClickIntentRunnable implements Runnable {

    final BaseClickNotifyHandler handler;

    final Intent intent;

    ClickIntentRunnable(BaseClickNotifyHandler handler, Intent intent) {
        this.handler = handler;
        this.intent = intent;
    }

    @Override
    public void run() {
        if (intent != null && intent.getExtras() != null) {
            String body = intent.getExtras().getString("body");
            if (!TextUtils.isEmpty(body)) {
                try {
                    PushMessage msg = JsonBinder.fromJson(body, PushMessage.class);
                    msg.channel = intent.getExtras().getString("message_source");
                    //统计
                    PushStatReporter.getInstance().reportClick(msg);
                    handler.onClickMessage(msg);
                    return;
                } catch (Exception e) {
                    Logger.error("BaseClickNotifyHandler", "Push message parse error, origin payload is " + body + ", exception is " + e);
                }
            }
        }

        // Reached when the intent, its extras or the body are missing or empty. Also reached when
        // anything in the try throws, including onClickMessage itself, so the handler must accept
        // null.
        handler.onClickMessage(null);
    }
}
