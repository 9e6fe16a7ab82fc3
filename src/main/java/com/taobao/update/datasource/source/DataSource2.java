/*
 * Keeps the given Handler and a list of UpdateListeners; registration appends to that list under
 * the list's own lock.
 */
package com.taobao.update.datasource.source;

import android.os.Handler;

import com.alibaba.emas.publish.EmasPublishCallback;
import com.taobao.update.datasource.PatchMarker;
import com.taobao.update.datasource.listener.UpdateListener;
import com.taobao.update.datasource.log.LogImpl;
import com.taobao.update.datasource.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataSource2 implements PatchMarker {

    private Logger logger = LogImpl.getLogger(DataSource2.class, null);

    private Handler handler;

    private List<UpdateListener> mListeners = new ArrayList();

    public DataSource2(Handler handler) {
        this.handler = handler;
    }

    /**
     * 注册监听
     */
    public void registerDataListener(UpdateListener listener) {
        // Locking on the list itself keeps concurrent registrations from corrupting the ArrayList.
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public class PublishCallback implements EmasPublishCallback {

    }

}
