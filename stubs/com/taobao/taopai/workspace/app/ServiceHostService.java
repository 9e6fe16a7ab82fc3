// Stand-in for the taopai SDK's host service: binds the publish manager and hands out the uploader.
package com.taobao.taopai.workspace.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinoro.core.i;
import com.brinoro.core.n;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.publish.PublishManagerService;

public class ServiceHostService extends Service {
    public static final String ACTION_BIND_PUBLISH_MANAGER = "com.taobao.taopai.ACTION_BIND_PUBLISH_MANAGER";

    private PublishManagerService publishManager;

    public static i getUploaderManager() {
        return n.bMc();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (!ACTION_BIND_PUBLISH_MANAGER.equals(intent.getAction())) {
            return null;
        }
        if (publishManager == null) {
            publishManager = new PublishManagerService(this, getUploaderManager(), PublishModuleTracker.TRACKER);
        }
        return publishManager;
    }

    @Override
    public void onDestroy() {
        if (publishManager != null) {
            publishManager.close();
            publishManager = null;
        }
        super.onDestroy();
    }
}
