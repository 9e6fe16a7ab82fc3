/*
 * Resolves an intent to a service component, binds it locally once and caches the holder per
 * component, so repeat lookups return the same binder. registerCallback unbinds and drops each
 * cached holder holding the given binder; both methods lock this object around the map.
 */
package com.taobao.android.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.taobao.android.bridge.AidlServiceBridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ServiceBinderManager extends AidlServiceBridge.Stub
{

    /**
     * Keyed by the resolved component, so there is at most one holder per component.
     */
    private Map<ComponentName, AidlBridgeService.BinderHolder>  bindings = new HashMap<ComponentName, AidlBridgeService.BinderHolder>();

    final AidlBridgeService bridgeService;

    ServiceBinderManager(AidlBridgeService service) {
        this.bridgeService = service;
    }

    @Override
    public synchronized void registerCallback(IBinder binder) {

        for(Iterator<Map.Entry<ComponentName,AidlBridgeService.BinderHolder>> iterator = bindings.entrySet().iterator(); iterator.hasNext();){
            Map.Entry<ComponentName,AidlBridgeService.BinderHolder> entry=iterator.next();
            AidlBridgeService.BinderHolder value=entry.getValue();

            // Holders are matched by binder identity, not equals.
            if(value.mBinder==binder){
                LocalAidlServices.unbindService(bridgeService,value);
                iterator.remove();
            }
        }
    }

    @Override
    public synchronized IBinder resolveBinder(Intent intent) {
        ComponentName cn = intent.getComponent();
        
        // Implicit intents are resolved through the package manager; with no match, null is
        // returned and nothing is bound.
        if (cn == null) {
            ResolveInfo resolveInfo = bridgeService.getPackageManager().resolveService(intent, 0);
            if (resolveInfo == null) {
                return null;
            }
            cn = new ComponentName(resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
        }

        AidlBridgeService.BinderHolder binderHolder = bindings.get(cn);
        if (binderHolder != null) {
            return binderHolder.mBinder;
        }
        
        // The resolved component is written back into the caller's intent so the bind targets it
        // explicitly.
        intent.setComponent(cn);
        binderHolder = new AidlBridgeService.BinderHolder();
        boolean bind = false;
        try {
            bind = LocalAidlServices.bindService(bridgeService,intent, binderHolder);
        } catch (ClassNotFoundException e) {

        }
        // A ClassNotFoundException leaves bind false, so nothing is cached and a later call tries
        // again.
        if (bind == false) {
            return null;
        }
        bindings.put(cn, binderHolder);
        return binderHolder.mBinder;
    }

}
