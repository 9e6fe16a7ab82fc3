/*
 * Relays PopLayer out-actions for main activity tab URIs as local broadcasts under one action,
 * copying all extras and tagging each broadcast with an eventType. The four known actions map to
 * add, display, remove and close through an intermediate byte code. When the added layer is of the
 * placeholder type and displayMe is disabled, it also emits a synthetic display event, so
 * listeners still see the placeholder as shown.
 */
package com.taobao.android.layoutmanager.poplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tbpoplayer.util.PopLayerUtil;

class PopLayerEventReceiver extends BroadcastReceiver {

    final GGPopPlaceholderManager manager;

    PopLayerEventReceiver(GGPopPlaceholderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            // Events whose nativeUri is not a main activity tab, or that carry no extras, are
            // dropped with no broadcast.
            if (action.startsWith("com.alibaba.poplayer.PopLayer.action.out.") && PopLayerUtil.isUriMainActivityTab(intent.getStringExtra("nativeUri")) && intent.getExtras() != null) {
                Intent messageIntent = new Intent("com.taobao.android.action.GG_TNode_PopLayerChanged");
                messageIntent.putExtras(intent.getExtras());
                byte actionType;
                switch (action) {
                    case "com.alibaba.poplayer.PopLayer.action.out.VIEW_ADDED":
                        actionType = 0;
                        break;
                    case "com.alibaba.poplayer.PopLayer.action.out.DISPLAY":
                        actionType = 1;
                        break;
                    case "com.alibaba.poplayer.PopLayer.action.out.VIEW_REMOVED":
                        actionType = 2;
                        break;
                    case "com.alibaba.poplayer.PopLayer.action.out.CLOSE":
                        actionType = 3;
                        break;
                    // Any other out-action maps to -1 and matches no case below. It is still
                    // forwarded, with the copied extras but no eventType.
                    default:
                        actionType = -1;
                }

                switch (actionType) {
                    case 0:
                        messageIntent.putExtra("eventType", "add");
                        // A config that parses to null or has an empty type skips the synthetic
                        // event. The add broadcast is still sent.
                        JSONObject config = JSONObject.parseObject(intent.getStringExtra("config"));
                        if (config != null && !TextUtils.isEmpty(config.getString("type"))) {
                            String type = config.getString("type");
                            if (GGPopPlaceholderManager.isDisplayMeDisabled() && TextUtils.equals(type, GGPopPlaceholder.TYPE_GG_POP_PLACEHOLDER)) {
                                Intent placeholderIntent = new Intent("com.taobao.android.action.GG_TNode_PopLayerChanged");
                                placeholderIntent.putExtras(intent.getExtras());
                                placeholderIntent.putExtra("eventType", "display");
                                placeholderIntent.putExtra("custom", true);
                                // This runs inside the switch, so the display broadcast marked
                                // custom reaches receivers before the add broadcast sent after the
                                // switch.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(placeholderIntent);
                            }
                        }
                        break;
                    case 1:
                        messageIntent.putExtra("eventType", "display");
                        break;
                    case 2:
                        messageIntent.putExtra("eventType", "remove");
                        break;
                    case 3:
                        messageIntent.putExtra("eventType", "close");
                        break;
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(messageIntent);
            }
        }
    }
}
