/*
 * Change listener that forwards each changed fastjson object, changeInfo.data, unchanged to the
 * activity's pushDataToEngine.
 */
package com.taobao.umipublish.tnode;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;

class TNodeChangeListener implements ChangeListener<JSONObject> {
    final UmiTNodePublishActivity activity;

    TNodeChangeListener(UmiTNodePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ChangeInfo<JSONObject> changeInfo) {
        activity.pushDataToEngine(changeInfo.data);
    }
}
