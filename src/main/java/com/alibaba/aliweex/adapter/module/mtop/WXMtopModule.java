/*
 * Offers two script-callable methods, and each call builds a fresh MtopRequest2 tagged with the
 * current instance's id. request uses V2 with parsed params and separate success and error
 * callbacks, while send uses V1 with a raw JSON string and a single callback.
 */
package com.alibaba.aliweex.adapter.module.mtop;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

public class WXMtopModule extends WXModule implements Destroyable {
  public enum MTOP_VERSION {
    V1,
    V2
  }

  @JSMethod
  public void request(JSONObject params, JSCallback successCallback, JSCallback errorCallback) {
    MtopRequest2 mtopRequest2 = new MtopRequest2(MTOP_VERSION.V2);
    mtopRequest2.withInstanceId(mWXSDKInstance.getInstanceId()).request(mWXSDKInstance.getContext(), params, successCallback, errorCallback);
  }

  @JSMethod
  public void send(String json, JSCallback callback) {
    MtopRequest2 mtopRequest2 = new MtopRequest2(MTOP_VERSION.V1);
    mtopRequest2.withInstanceId(mWXSDKInstance.getInstanceId()).send(mWXSDKInstance.getContext(), json, callback, null);
  }

  /**
   * The module keeps no fields, since each request object is local to its call, so there is
   * nothing to release here.
   */
  @Override
  public void destroy() {

  }
}
