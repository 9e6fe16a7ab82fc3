package com.taobao.android.ultron.common.model;

import com.alibaba.fastjson.JSONObject;

/**
 * An event a page component declares, with its arguments.
 */
public interface ComponentEvent {
    JSONObject getArgs();
}
