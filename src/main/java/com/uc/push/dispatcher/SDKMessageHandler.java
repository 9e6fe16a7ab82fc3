/*
 * Handler for pass-through push payloads, registered by DefaultPolicyFactory. Of the codes it is
 * registered for, it acts only on 15728640. For that code it reads the JSON payload and channel
 * fields from the message's Bundle, builds a PushMessage, reports its arrival and hands it to
 * PushRouter for delivery.
 */
package com.uc.push.dispatcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.uc.log.Logger;
import com.uc.push.model.PushMessage;
import com.uc.push.report.PushStatReporter;
import com.uc.push.router.PushRouter;
import com.uc.push.util.json.JsonBinder;

/**
 * 本Handler负责处理透传消息
 */
public class SDKMessageHandler extends AbstractMessageHandler {

    public SDKMessageHandler(Context context, HandlerManager manager) {
        super(context, manager);
    }

    /**
     * 尝试解析和处理来自推送通道的透传消息
     */
    private void handlePassThroughMessage(Bundle mc_push_bundle) {
        if (null == mc_push_bundle) {
            return;
        }

        // Any of these keys may be absent and give null; only the payload is checked.
        String callbackMsg = mc_push_bundle.getString("buildin_key_payload");
        String channelSource = mc_push_bundle.getString("buildin_key_channel_source");
        String agooTaskId = mc_push_bundle.getString("buildin_key_agoo_task_id");  // agoo推送任务id
        String agooMessageId = mc_push_bundle.getString("buildin_key_agoo_message_id");//agoo推送消息id

        Logger.error("SDKMessageHandler", "透传消息通道:" + channelSource);
        Logger.error("SDKMessageHandler", "透传消息内容:" + callbackMsg);

        if (!TextUtils.isEmpty(callbackMsg)) {
            try {
                // A parse failure is logged and the message dropped without reporting arrival. A
                // null result from fromJson ends the same way, because the next assignment throws.
                PushMessage message = JsonBinder.fromJson(callbackMsg, PushMessage.class);
                message.channel = channelSource;
                // sourceId keeps the raw JSON string; the agoo task and message ids go into
                // busData and busCmd.
                message.sourceId = callbackMsg;
                message.busData = agooTaskId; // agoo推送任务id
                message.busCmd = agooMessageId; //agoo推送消息id

                // Arrival is reported before routing, so it is counted even if routing then
                // throws, which the catch logs.
                PushStatReporter.getInstance().reportArrive(message);
                PushRouter.getInstance().dispatch(message);
            } catch (Exception e) {
                Logger.error("SDKMessageHandler", Log.getStackTraceString(e));
                return;
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        int id = message.what;
        Bundle data = message.getData();

        if (id == 15728640) {
            handlePassThroughMessage(data);  // 透传消息
        }
    }
}
