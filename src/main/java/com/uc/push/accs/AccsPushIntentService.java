/*
 * Receives Agoo push intents and copies body, source, task id and message id into a Bundle under
 * "buildin_key_" keys, with the channel fixed to "accs". It hands that Bundle to AccsMessageSender
 * with what code 15728640. The error and registration callbacks are empty.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.agoo.TaobaoBaseIntentService;
import com.uc.log.Logger;

public class AccsPushIntentService extends TaobaoBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        // A missing extra yields null, and that null is stored into the bundle rather than
        // skipped.
        String messageBody = intent.getStringExtra("body");
        String messageSource = intent.getStringExtra("message_source");
        String taskId = intent.getStringExtra("task_id");
        String messageId = intent.getStringExtra("id");
        Bundle bundle = new Bundle();

        bundle.putString("buildin_key_channel", "accs");
        bundle.putString("buildin_key_channel_source", messageSource);
        bundle.putString("buildin_key_payload", messageBody);
        bundle.putString("buildin_key_agoo_task_id", taskId);
        bundle.putString("buildin_key_agoo_message_id", messageId);

        Logger.error("AccsPushIntentService", "log ID_PASS_THROUGH_MESSAGE  data = " + bundle);
        AccsMessageSender.send(context, 15728640, bundle);
    }

    @Override
    @Deprecated
    protected void onError(Context context, String errorString) {

    }

    @Override
    @Deprecated
    protected void onUnregistered(Context context, String registerID) {

    }

    @Override
    @Deprecated
    protected void onRegistered(Context context, String registerID) {

    }

}
