/*
 * Handler bound to a given looper that turns numbered messages into update windows. Each handled
 * case casts msg.obj to UpdateInfo and calls the manager's showUpdateWindow with the shared
 * updateListener and a type tag. It then runs the TaskExecutor singleton synchronously on this
 * handler's thread. The cases differ only in the tag and in where the background flag comes from.
 */
package com.taobao.update.datasource;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.update.datasource.local.UpdateInfo;

class UpdateHandler extends Handler {

    final DataSource manager;

    UpdateHandler(DataSource manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        // The base Handler.handleMessage does nothing, so the switch holds all the behaviour.
        super.handleMessage(msg);
        switch (msg.what) {
            // Message 0 is an auto update, and its background flag is always true.
            case 0:
                UpdateInfo notice = (UpdateInfo) msg.obj;
                manager.showUpdateWindow(notice, true, manager.updateListener, UpdateConstants.TYPE_AUTO);
                try {
                    //同步执行
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    // An interrupted executor run is only printed, and the message still counts as
                    // handled.
                    e.printStackTrace();
                }
                break;
            case 1:
                UpdateInfo i = (UpdateInfo) msg.obj;
                // Cases 1, 3, 5 and 6 read the background flag from the message's Bundle, and a
                // missing key gives false.
                Bundle data = msg.getData();
                manager.showUpdateWindow(i, data.getBoolean("background"), manager.updateListener, UpdateConstants.TYPE_POPUP);
                try {
                    //同步执行
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                UpdateInfo updateData = (UpdateInfo) msg.obj;
                Bundle bundle = msg.getData();
                // Case 5 uses the literal tag NOTICE where the other cases use constants.
                manager.showUpdateWindow(updateData, bundle.getBoolean("background"), manager.updateListener, "NOTICE");
                try {
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                // Cases 2, 3 and 4 accept a null obj: the window is skipped, but the executor
                // still runs.
                if (msg.obj != null) {
                    UpdateInfo instantData = (UpdateInfo) msg.obj;
                    // Instant updates always show with background true.
                    manager.showUpdateWindow(instantData, true, manager.updateListener, UpdateConstants.TYPE_INSTANT);
                }
                try {
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                if (msg.obj != null) {
                    UpdateInfo bundleData = (UpdateInfo) msg.obj;
                    Bundle dataBundle = msg.getData();
                    manager.showUpdateWindow(bundleData, dataBundle.getBoolean("background"), manager.updateListener, UpdateConstants.TYPE_BUNDLE);
                }
                try {
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // UrlFetchTask sends message 2 with no obj, so from that sender only the executor
                // runs; when an obj is present, background is false.
                if (msg.obj != null) {
                    UpdateInfo bundleData = (UpdateInfo) msg.obj;
                    manager.showUpdateWindow(bundleData, false, manager.updateListener, UpdateConstants.TYPE_TEST);
                }
                try {
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                UpdateInfo updateData2 = (UpdateInfo) msg.obj;
                Bundle bundle2 = msg.getData();
                manager.showUpdateWindow(updateData2, bundle2.getBoolean("background"), manager.updateListener, UpdateConstants.TYPE_MANUAL);
                try {
                    TaskExecutor.getInstance().run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            // Unknown message codes are ignored.
            default:
                break;
        }
    }
}
