package com.taobao.taopai.container.plugin.imp;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;

import java.lang.ref.WeakReference;

/**
 * A plugin of the record page, given the page's state by {@link #initData} before it runs.
 */
public abstract class AbstractRecordPlugin implements IPlugin {

    /** The page; held weakly so the plugin does not keep it alive. */
    protected WeakReference<Context> mContext;
    protected RecorderModel mRecorderModel;
    protected TaopaiParams mParams;
    protected SessionClient mSession;
    protected CustomModuleManager mCustomModuleManager;

    public void initData(Context context, RecorderModel model, TaopaiParams params,
                         SessionClient session, CustomModuleManager customModuleManager) {
        this.mContext = new WeakReference<>(context);
        this.mRecorderModel = model;
        this.mParams = params;
        this.mSession = session;
        this.mCustomModuleManager = customModuleManager;
    }
}
