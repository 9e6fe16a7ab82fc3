package com.taobao.taopai.business.qianniu.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.request.Response;

/**
 * Response envelope of the Qianniu add-video and bind-goods requests; the result is kept as
 * JSON since the pages only need to know it succeeded.
 */
public class QNVideoResponse extends Response<JSONObject> {
}
