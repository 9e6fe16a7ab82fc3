/*
 * Wraps a what code and a bundle into a Message and delivers it to PushHandlerService as the
 * "buildin_key_message" intent extra. On API 26 and later the service is bound, and
 * MessageServiceConnection sends the Message over the returned binder. On earlier versions the
 * intent goes through startService. Any exception ends the call quietly.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.uc.log.Logger;
import com.uc.push.dispatcher.PushHandlerService;

public class AccsMessageSender {

    public static void send(Context context, int what, Bundle data) {
        try {
            // The what code is logged in hex, e.g. 15728640 appears as f00000.
            Logger.error("AccsCallbackTools", "sendMessage " + Integer.toHexString(what) + " data = " + data);
            Message msg = Message.obtain();
            msg.what = what;
            msg.setData(data);
            Intent startServiceIntent = new Intent();
            startServiceIntent.setClass(context, PushHandlerService.class);
            startServiceIntent.putExtra("buildin_key_message", msg);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 通过bind启动Service。
                // MessageServiceConnection在bind成功后会将msg发送给PushHandlerService。
                final MessageServiceConnection conn = new MessageServiceConnection(msg);
                context.bindService(startServiceIntent, conn, Context.BIND_AUTO_CREATE);
            } else {
                context.startService(startServiceIntent);
            }
        } catch (Throwable e) {

        }
    }

}
