/*
 * Turns activity and fragment callbacks into NotifyEvent messages for the components in its map.
 * Each result callback builds a separate event for each component and hands it to that component's
 * onReceive; back presses are not forwarded. With an empty map the callbacks do nothing.
 */
package com.taobao.message.container.dynamic.container;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableArrayMap;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IActivityListener;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.ILayerManager;

import java.util.HashMap;
import java.util.Map;

public class ContainerDelegate implements IActivityListener, OpenContext, ILayerManager {

    /**
     * The iteration order of values() decides which component receives each event first.
     */
    private ObservableArrayMap<String, IComponentized> components = new ObservableArrayMap<>();

    private static int instanceCount;



    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new event and map are built for each component, so one receiver's edits do not reach
        // the next, though the Intent itself is shared.
        for(IComponentized component : components.values()){
            NotifyEvent notifyEvent = new NotifyEvent("event.base.container.onActivityResult");
            // The result is carried twice, in intArg0, intArg1 and object and again in the data
            // map, so a receiver may read either form.
            notifyEvent.intArg0 = requestCode;
            notifyEvent.intArg1 = resultCode;
            notifyEvent.object = data;

            Map map = new HashMap<String, Object>();
            map.put("requestCode", requestCode);
            map.put("resultCode", resultCode);
            map.put("data", data);
            notifyEvent.data = map;

            component.onReceive(notifyEvent);
        }
    }

    public void onBackPressed() {

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        for(IComponentized component : components.values()){
            // This event fills only the data map, keyed requestCode, permissions and grantResults;
            // its int and object fields are not set here.
            NotifyEvent notifyEvent = new NotifyEvent("event.base.container.onPermissionResult");

            Map map = new HashMap<String, Object>();
            map.put("requestCode", requestCode);
            map.put("permissions", permissions);
            map.put("grantResults", grantResults);
            notifyEvent.data = map;

            component.onReceive(notifyEvent);
        }
    }

}
