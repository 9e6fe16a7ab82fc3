/*
 * An Android service that returns a new ServiceBinder on each bind; subclasses map class names to
 * IComponentized implementations through getClassByName.
 */
package com.taobao.message.container.dynamic.component;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.IDynamicService;

import java.io.Serializable;
import java.lang.ref.WeakReference;

@Keep
public abstract class ExportComponentService extends Service implements Serializable {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The binder holds the service only weakly, so serviceRef.get() returns null once the
        // service has been garbage collected.
        return new ServiceBinder(new WeakReference<>(this));
    }

    public abstract Class<? extends IComponentized> getClassByName(String className);

    public static class ServiceBinder extends Binder implements IDynamicService<IComponentized> {

        /**
         * Because the reference is weak, an outstanding binder does not keep the service object
         * reachable.
         */
        WeakReference<ExportComponentService> serviceRef ;

        ServiceBinder(WeakReference<ExportComponentService> serviceRef) {
            this.serviceRef = serviceRef;
        }
    }

}
