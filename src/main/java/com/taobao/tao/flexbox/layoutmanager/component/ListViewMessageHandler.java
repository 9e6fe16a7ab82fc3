/*
 * Runs list-view work on the looper given at construction. Codes 0 and 1 take the pending playback
 * callback stored under the message's string id and report success with null, code 2 runs the
 * attached scroll task, and other codes are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.taobao.tao.flexbox.layoutmanager.playback.PlaybackCallback;

class ListViewMessageHandler extends Handler {
    final ListViewComponent listComponent;

    ListViewMessageHandler(ListViewComponent linearListComponent, Looper looper) {
        super(looper);
        this.listComponent = linearListComponent;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Messages that arrive after the component has lost its node are dropped.
        if (listComponent.node == null) {
            return;
        }
        switch (msg.what) {
            case 0:
            case 1: {
                String callbackId = (String) msg.obj;
                PlaybackCallback callback = listComponent.node.takePendingResponse(callbackId);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                break;
            }
            case 2: {
                ListViewComponent.ScrollTask scrollTask = (ListViewComponent.ScrollTask) msg.obj;
                if (scrollTask != null) {
                    scrollTask.run();
                }
                break;
            }
        }
    }
}
