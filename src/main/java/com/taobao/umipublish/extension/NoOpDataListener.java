/*
 * A DataCallback whose onData discards its input, for events that need no result handling.
 */
package com.taobao.umipublish.extension;

import com.alibaba.fastjson.JSONObject;

/**
 * 空数据监听器，用于处理不需要数据处理的事件
 */
class NoOpDataListener implements UmiTNodeTPModule.DataCallback {
    final UmiTNodeTPModule.NavWrapperFragment fragment;

    NoOpDataListener(UmiTNodeTPModule.NavWrapperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onData(JSONObject jsonObject) {
        // 空实现，不需要处理数据
    }
}
