/*
 * Generic full-screen Weex host. It renders the page named by the launch URI's "wxUrl" parameter
 * and passes every other query parameter to the page as JSON init data. It registers itself with
 * UmiWeexModule, so when the page calls setDataAndClosePage the string comes back as the activity
 * result and the activity finishes. onDestroy destroys the instance and removes the callback.
 */
package com.taobao.umipublish.biz.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class UmiWeexActivity extends AppCompatActivity implements UmiWeexModule.UmiDataCallback {

    FrameLayout container;
    private WXSDKInstance weexInstance;

    private void initWeex(Uri uri) {
        this.weexInstance = new WXSDKInstance(this);
        try {
            WXSDKEngine.registerModule(UmiWeexModule.MODULE_NAME, UmiWeexModule.class);
        } catch (WXException e) {
            UmiLog.error("UmiWeexActivity", e);
        }
        UmiWeexModule.addWeexDataCallback(this);
        this.weexInstance.registerRenderListener(new WeexActivityRenderListener(this));
        // A missing wxUrl becomes an empty URL. The value is decoded once more after
        // getQueryParameter's own decoding, so wxUrl=a%253Fb yields a?b.
        String decode = Uri.decode(ObjectUtils.defaultIfNull(uri.getQueryParameter("wxUrl"), ""));
        this.weexInstance.renderByUrl(decode, decode, new HashMap(), buildInitData(uri), WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * For example, ?wxUrl=x&scene=a&id=7 yields the keys scene and id, with the string values "a"
     * and "7". For a repeated name, getQueryParameter keeps only the first value. Any failure is
     * logged and yields an empty string.
     */
    private String buildInitData(Uri uri) {
        JSONObject jSONObject = new JSONObject();
        try {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String str : queryParameterNames) {
                if (!"wxUrl".equals(str)) {
                    jSONObject.put(str, uri.getQueryParameter(str));
                }
            }
            return jSONObject.toString();
        } catch (Exception e) {
            UmiLog.error("UmiWeexActivity", e);
            return "";
        }
    }

    /**
     * Only the result is set here. Unlike the goods selection activity, no broadcast is sent.
     */
    private void setResultData(String str) {
        Intent intent = new Intent();
        intent.putExtra("select_goods", str);
        setResult(-1, intent);
    }

    @Override
    public void onDataReceived(String str) {
        setResultData(str);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.container = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.container.setLayoutParams(layoutParams);
        setContentView(this.container);
        initWeex(getIntent().getData());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.weexInstance.destroy();
        UmiWeexModule.removeWeexDataCallback(this);
    }
}
