/*
 * Records every incoming data object, null included, in ResultHolder's callback queue, then sends
 * it to the dispatching event through UmiTNodeTPModule.sendResult. The queue is written before the
 * event is answered.
 */
package com.taobao.umipublish.extension;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.umipublish.tnode.module.ResultHolder;

/**
 * 数据监听器，将数据写入 ResultHolder 并回传给事件
 */
final class PublishDataListener
        implements UmiTNodeTPModule.DataCallback {

    final EngineHost.DispatchEvent component;


    PublishDataListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }



    @Override
    public void onData(JSONObject data) {
        ResultHolder.callbackQueue.setData(data);
        UmiTNodeTPModule.sendResult(this.component, data);
    }
}
