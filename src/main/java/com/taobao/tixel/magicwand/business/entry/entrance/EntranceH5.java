/*
 * Route that opens a web page at the "url" parameter.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;

import java.util.Map;

public class EntranceH5 extends BaseEntrance {

    private String mUrl = "";

    @Override
    boolean checkParams(Map<String, String> params) {
        // The check stores the URL as a side effect, and onEntry reads that stored value;
        // gotoEntrance always calls the check first.
        String url = params.get("url");
        mUrl = url == null ? "" : url;
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    boolean onEntry(Context context, Map<String, String> params) {
        NavigateHelper.toWebViewActivity(context, mUrl);
        return true;
    }
}
