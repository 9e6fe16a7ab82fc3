// Stand-in for outside code: push SDK's notification-click page, written from its callers.
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opened by a click on a push notification of a phone maker's push channel: each registered
 * listener may read the message out of the intent; the first one found is handed on to the app's
 * message service as a started intent with "body" and "message_source".
 */
public class BaseNotifyClickActivity extends Activity {
    public interface INotifyListener {
        String parseMsgFromIntent(Intent intent);

        String getMsgSource();
    }

    private static final CopyOnWriteArrayList<INotifyListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void addNotifyListener(INotifyListener listener) {
        if (listener != null) LISTENERS.addIfAbsent(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatch(getIntent());
        finish();
    }

    private void dispatch(Intent intent) {
        String service = TaobaoRegister.getAgooMsgReceiveService();
        if (intent == null || service == null) return;
        for (INotifyListener l : LISTENERS) {
            String body = l.parseMsgFromIntent(intent);
            if (body != null) {
                Intent msg = new Intent();
                msg.setClassName(this, service);
                msg.putExtra("body", body);
                msg.putExtra("message_source", l.getMsgSource());
                startService(msg);
                return;
            }
        }
    }
}
