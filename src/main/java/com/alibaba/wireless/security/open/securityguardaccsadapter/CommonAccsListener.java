/*
 * Receives data pushed to a registered service ID, decodes the bytes as UTF-8 text and forwards
 * that text, with the identifiers given at construction, to the plugin router's doCommand.
 * registerListener creates one instance per call and registers it with GlobalClientInfo under the
 * given bizid. The router is looked up lazily and cached in a static field shared by every
 * instance. Bind, unbind, send and response callbacks do nothing.
 */
package com.alibaba.wireless.security.open.securityguardaccsadapter;

import android.content.Context;

import com.alibaba.wireless.security.framework.IRouterComponent;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;
import com.taobao.accs.client.GlobalClientInfo;

import java.nio.charset.StandardCharsets;

public class CommonAccsListener extends AccsAbstractDataListener {
    /**
     * These five values are stored at construction and passed unchanged with every onData forward,
     * so the receiver can tell which registration the text came from.
     */
    private int mBridgeId = 0;
    private long mNativeCallback = 0;
    private int mId = 0;
    private String mBizid = "";
    private String mFunctionName = "";



    /**
     * ACCS 下发的自定义数据
     */
    @Override
    public void onData(String serviceId, String dataId, String host, byte[] data, TaoBaseService.ExtraInfo info) {
        // A null payload is dropped here, because new String(null, ...) would throw.
        if (data == null) {
            return;
        }

        String str = new String(data, StandardCharsets.UTF_8);
        IRouterComponent routerComponent = getRouterComponent();
        // The router stays null when the SecurityGuardManager lookup threw; the data is then lost,
        // and the next onData call tries the lookup again.
        if (routerComponent == null){
            return;
        }

        try {
            // Exceptions from the router are swallowed, so onData never throws back into its
            // caller.
            routerComponent.doCommand(12613, null,
                    "onData", new Object[]{str},
                    CommonAccsListener.class.getName(), mBridgeId, mNativeCallback, mId, mBizid, mFunctionName);
        }
        catch (Exception e){
            // ignored
        }
    }

    @Override
    public void onBind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }


    @Override
    public void onUnbind(String serviceId, int errorCode, TaoBaseService.ExtraInfo extraInfo) {
    }

    /**
     * 当前全局单例
     */
    private static volatile IRouterComponent gGlobalRounterComponent = null;

    /**
     * Resolves the router from AccsAdapter.gContext on first use and keeps it for all instances; a
     * failed lookup leaves the field null, so a later call retries.
     */
    private IRouterComponent getRouterComponent(){
        if (gGlobalRounterComponent == null) {
            synchronized (AccsListner.class) {
                if (gGlobalRounterComponent == null) {
                    try {
                        gGlobalRounterComponent = SecurityGuardManager.getInstance(AccsAdapter.gContext).getSGPluginManager().getRouter();
                    } catch(Exception e) {
                        //ignored.
                    }
                }
            }
        }

        return gGlobalRounterComponent;
    }

    @Override
    public void onSendData(String serviceId, String dataId, int resultCode, TaoBaseService.ExtraInfo extraInfo) {
    }


    @Override
    public void onResponse(String serviceId, String dataId, int code, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
    }

    public CommonAccsListener(int bridgeId, long callbackPtr, int id, String bizid, String functionName) {
        mBridgeId = bridgeId;
        mNativeCallback = callbackPtr;
        mId = id;
        mBizid = bizid;
        mFunctionName = functionName;
    }

    /**
     * bizid is only the key for GlobalClientInfo registration, while bizidInput is stored and
     * forwarded with each onData call.
     */
    public static void registerListener(Context context, String bizid, int bridge, long callbackPtr, int id, String bizidInput, String functionName){
            CommonAccsListener accsListener = new CommonAccsListener(bridge, callbackPtr, id, bizidInput, functionName);
            GlobalClientInfo.getInstance(context).registerListener(bizid, accsListener);
    }
}
