/*
 * Maps the three outcomes of an MTOP remote call onto a dispatch event callback: business errors
 * become "-3" with the response's ret message and data, system errors become "-2", and successful
 * data is re-parsed and wrapped as {"data": ...}, with "-4" used when that step fails.
 */
package com.taobao.umipublish.tnode.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class RemoteCallbackListener implements IRemoteBaseListener {

    final EngineHost.DispatchEvent component;

    RemoteCallbackListener(EngineHost.DispatchEvent component) {
        this.component = component;
    }
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // Without a response there is no message or data to report, so a fixed message and null
        // data are sent instead.
        if (mtopResponse != null) {
            component.callback.invoke(component, new EngineHost.CallbackError("-3", mtopResponse.getRetMsg(), mtopResponse.getDataJsonObject()));
        } else {
            component.callback.invoke(component, new EngineHost.CallbackError("-3", "error ", null));
        }
    }

    @Override
    public void onSuccess(int code, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // The data JSON is turned into a string and parsed again into a fastjson object; any
            // failure here, including a null response or null data, is caught and reported as
            // "-4".
            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("data", JSON.parseObject(mtopResponse.getDataJsonObject().toString()));
                component.callback.invoke(component, dataObj);
            } catch (Exception e) {

                component.callback.invoke(component, new EngineHost.CallbackError("-4", "Response Data Invalid", null));
            }
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {

        // The response is not inspected; every system error is reported with the same code and
        // message.
        component.callback.invoke(component, new EngineHost.CallbackError("-2", "System Error", null));
    }
}
