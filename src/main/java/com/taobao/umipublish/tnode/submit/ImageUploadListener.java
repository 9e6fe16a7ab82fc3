/*
 * Once an image upload succeeds, writes the uploaded image's file URL into the JSON object that
 * held its placeholder, under the same key. Every other callback falls through to
 * ForwardingUploadListener.
 */
package com.taobao.umipublish.tnode.submit;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;
import com.brinoro.core.e;
import com.brinoro.core.k;

class ImageUploadListener extends ForwardingUploadListener {

    final MediaPlaceholderResolver processor;
    final JSONObject data;
    final String key;


    ImageUploadListener(MediaPlaceholderResolver processor, JSONObject data, String key) {
        this.processor = processor;
        this.data = data;
        this.key = key;
    }

    @Override
    public void onSuccess(k request, e result) {
        this.data.put(this.key, result.getFileUrl());
    }
}
