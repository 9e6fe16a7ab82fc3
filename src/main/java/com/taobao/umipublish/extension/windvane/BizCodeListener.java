/*
 * Handles the reply to a remote business-code request made for a UmiWvPlugin. Both kinds of
 * failure go to the plugin's onBizCodeRequestFailed. On success, the response's "data" value is
 * used as the key into each code table that was supplied, and the object built from those entries
 * is passed to a call on the plugin's mWVCallBackContext.
 */
package com.taobao.umipublish.extension.windvane;

import android.taobao.windvane.jsbridge.v;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class BizCodeListener implements IRemoteBaseListener {
    final UmiWvPlugin plugin;
    final JSONObject videoBizCodes;
    final JSONObject photoBizCodes;

    BizCodeListener(UmiWvPlugin plugin, JSONObject videoBizCodes, JSONObject photoBizCodes) {
        this.plugin = plugin;
        this.videoBizCodes = videoBizCodes;
        this.photoBizCodes = photoBizCodes;
    }

    @Override
    public void onError(final int reqType, final MtopResponse mtopResponse,
                        Object obj) {
        plugin.onBizCodeRequestFailed();
    }


    @Override
    public void onSuccess(final int reqType, final MtopResponse mtopResponse,
                          final BaseOutDo mtopBaseOutDo, Object obj) {
        // The same "data" value is the key for both tables; if the field is absent, optString
        // yields an empty string.
        String templateId = mtopResponse.getDataJsonObject().optString("data");
        v callback = new v();
        // Either table may be null, and it is then skipped.
        if (videoBizCodes != null) {
            callback.s("video_biz_code", videoBizCodes.getString(templateId));
        }
        if (photoBizCodes != null) {
            callback.s("photo_biz_code", photoBizCodes.getString(templateId));
        }
        plugin.mWVCallBackContext.a(callback);
    }

    /**
     * System errors take the same path as business errors.
     */
    @Override
    public void onSystemError(final int reqType, final MtopResponse mtopResponse,
                              Object obj) {
        plugin.onBizCodeRequestFailed();
    }
}
