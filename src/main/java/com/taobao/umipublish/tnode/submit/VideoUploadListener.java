/*
 * When a video upload succeeds, parses the result's business JSON and writes its mediaCloudFileId
 * into the JSON object that held the placeholder, under the same key. If the business result, its
 * parse or the id is missing or empty, the method returns early and the placeholder string stays
 * unchanged.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;
import com.brinoro.core.e;
import com.brinoro.core.k;

class VideoUploadListener extends ForwardingUploadListener {


    final MediaPlaceholderResolver processor;
    final JSONObject data;
    final String key;

    VideoUploadListener(MediaPlaceholderResolver processor, JSONObject data, String key) {
        this.processor = processor;
        this.data = data;
        this.key = key;
    }

    @Override
    public void onSuccess(k request, e result) {
        if (result.getBizResult() == null) {
            return;
        }
        com.alibaba.fastjson.JSONObject bizResult = com.alibaba.fastjson.JSON.parseObject(result.getBizResult());
        if (bizResult == null) {
            return;
        }
        String fileId = bizResult.getString("mediaCloudFileId");
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        this.data.put(this.key, fileId);
    }


}
