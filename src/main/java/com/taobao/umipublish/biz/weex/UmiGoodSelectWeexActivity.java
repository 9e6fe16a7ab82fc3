/*
 * Full-screen activity that hosts the Weex goods selection page. onCreate builds a bare
 * FrameLayout. initWeex then registers the "UmiUtils" module and this activity as its data
 * callback, and renders the page with JSON init data taken from the launch URI and the
 * "selected_goods" extra. When the page calls back through UmiWeexModule, onDataReceived returns
 * the selection as the activity result and as a local broadcast, then finishes. A launch whose
 * path contains "goods_tag_select" also sends an extra legacy broadcast. onDestroy destroys the
 * instance and unregisters the callback.
 */
package com.taobao.umipublish.biz.weex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.PublishConfig;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmiGoodSelectWeexActivity extends AppCompatActivity implements UmiWeexModule.UmiDataCallback {

    /**
     * Package-visible so GoodSelectRenderListener can add the rendered view.
     */
    FrameLayout container;
    private WXSDKInstance weexInstance;

    /**
     * uri is the launch intent's data and must not be null.
     */
    private void initWeex(Uri uri) {
        this.weexInstance = new WXSDKInstance(this);
        try {
            // A failed registration is logged, and rendering still goes ahead.
            WXSDKEngine.registerModule(UmiWeexModule.MODULE_NAME, UmiWeexModule.class);
        } catch (WXException e) {
            UmiLog.error("UmiGoodSelectWeexActivity", e);
        }
        // UmiWeexModule delivers data only to the most recently added callback, so this activity
        // receives results while it is the newest registrant.
        UmiWeexModule.addWeexDataCallback(this);
        this.weexInstance.registerRenderListener(new GoodSelectRenderListener(this));
        // The page URL comes from the "goods_select_weex" query parameter and falls back to the
        // URL from PublishConfig.
        String defaultIfNull = ObjectUtils.defaultIfNull(uri.getQueryParameter("goods_select_weex"), PublishConfig.getGoodsChoiceWeexUrl());
        this.weexInstance.renderByUrl(defaultIfNull, defaultIfNull, new HashMap(), buildInitData(uri), WXRenderStrategy.APPEND_ASYNC);
    }

    private String buildInitData(Uri uri) {
        JSONObject jSONObject = new JSONObject();
        try {
            // The whole URI is decoded once and parsed again, so getQueryParameter decodes twice.
            // For example, goods_template=a%2520b becomes "a b".
            Uri parse = Uri.parse(Uri.decode(uri.toString()));
            jSONObject.put("selectedGoods", getSelectedGoods());
            // Missing parameters yield null, and JSONObject.put removes the key for a null value,
            // so absent parameters are left out of the init data.
            jSONObject.put("goodsTemplate", parse.getQueryParameter("goods_template"));
            jSONObject.put("biz_line", parse.getQueryParameter("biz_line"));
            jSONObject.put("biz_scene", parse.getQueryParameter("biz_scene"));
            jSONObject.put("ugc_scene", parse.getQueryParameter("ugc_scene"));
            jSONObject.put("fromPage", getFromPage());
            // Both counts are passed as the raw query strings, not as numbers.
            jSONObject.put("maxCount", parse.getQueryParameter("goods_max_count"));
            jSONObject.put("minCount", parse.getQueryParameter("goods_min_count"));
            return jSONObject.toString();
        } catch (Exception e) {
            UmiLog.error("UmiGoodSelectWeexActivity", e);
            return "";
        }
    }

    /**
     * Legacy broadcast for the image edit flow. It takes the first entry of the "goods" array,
     * adds result "success" and copies picUrl into coverUrl. For example, {"picUrl":"p"} is sent
     * as {"picUrl":"p","result":"success","coverUrl":"p"} under "item_select_data". A missing or
     * empty array sends nothing. A JSON parse error still sends the broadcast, with a null
     * payload.
     */
    @Deprecated
    private void sendItemSelectBroadcast(String str) {
        if (str == null) {
            return;
        }
        String str2 = null;
        try {
            JSONArray optJSONArray = new JSONObject(str).optJSONArray("goods");
            if (optJSONArray == null || optJSONArray.length() == 0) {
                return;
            }
            JSONObject optJSONObject = optJSONArray.optJSONObject(0);
            optJSONObject.put("result", "success");
            optJSONObject.put("coverUrl", optJSONObject.optString("picUrl"));
            str2 = optJSONObject.toString();
        } catch (JSONException e) {
            UmiLog.error("UmiGoodSelectWeexActivity", e);
        }
        Intent intent = new Intent("broadcast_item_select_action_name");
        intent.putExtra("item_select_data", str2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * One intent serves as both the RESULT_OK result and the local broadcast, so receivers see the
     * raw selection string under "select_goods".
     */
    private void setResultAndBroadcast(String str) {
        Intent intent = new Intent();
        intent.putExtra("select_goods", str);
        intent.setAction("com.taobao.ugcvision.onion.image.edit.broadcast_item_select_action_name");
        setResult(-1, intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns the "selected_goods" extra parsed as a JSON array, or an empty array when the extra
     * is missing, empty or not valid JSON. The init data therefore always carries an array.
     */
    private JSONArray getSelectedGoods() {
        String stringExtra = getIntent().getStringExtra("selected_goods");
        if (!TextUtils.isEmpty(stringExtra)) {
            try {
                return new JSONArray(stringExtra);
            } catch (Exception e) {
                UmiLog.error("UmiGoodSelectWeexActivity", e);
                return new JSONArray();
            }
        }
        return new JSONArray();
    }

    private String getFromPage() {
        Uri data = getIntent().getData();
        // A data path such as /goods_tag_select yields "picEdit". A null URI, a null path or any
        // other path yields "publish".
        return (data == null || data.getPath() == null || !data.getPath().contains("goods_tag_select")) ? "publish" : "picEdit";
    }

    @Override
    public void onDataReceived(String str) {
        // Only picEdit launches get the legacy broadcast. Every launch gets the result and the
        // newer broadcast before the activity closes.
        if (TextUtils.equals(getFromPage(), "picEdit")) {
            sendItemSelectBroadcast(str);
        }
        setResultAndBroadcast(str);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The container is built in code rather than inflated. It must exist before initWeex so
        // the render listener has somewhere to put the view.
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
        // Unregistering here stops the static callback list from holding on to a finished
        // activity.
        this.weexInstance.destroy();
        UmiWeexModule.removeWeexDataCallback(this);
    }
}
