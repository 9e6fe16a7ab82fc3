package com.taobao.umipublish.tnode;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;

/**
 * Hands data that other pages leave in the result holder (drafts, picked media) to the publish
 * page's engine.
 */
class DataChangeListener implements ChangeListener<JSONObject> {
    final UmiTNodePublishActivity activity;

    DataChangeListener(UmiTNodePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ChangeInfo<JSONObject> info) {
        if (info != null) {
            activity.pushDataToEngine(info.data);
        }
    }
}
