/*
 * Click listener that reports the clicked view's string tag and its position in the stored list to
 * the dispatch event's callback.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;

import java.util.List;

final class TagClickListener implements View.OnClickListener {
    final List list;
    final DispatchEvent bridge;

    TagClickListener(List list, DispatchEvent c1) {
        this.list = list;
        this.bridge = c1;
    }

    @Override
    public void onClick(View view) {
        // Views with a null or non-string tag send no reply.
        if (view.getTag() instanceof String) {
            String valueTag = String.valueOf(view.getTag());
            // indexOf gives -1 when the tag is absent, e.g. tag "b" with list ["a"] replies index
            // -1 and title "b".
            int index = this.list.indexOf(valueTag);
            JSONObject result = new JSONObject();
            result.put("index", index);
            result.put("title", valueTag);
            this.bridge.callback.respond(this.bridge, result);
        }
    }
}
