/*
 * Entry route for an external request to add a video to goods. checkParams URL-decodes the extern
 * parameter and parses its goodsinfo object into an UploadNewVideoParam. It keeps the object only
 * when itemId, icon and title are all non-empty. route opens the main page if the launching
 * activity is alone, then posts a runnable that shows the add-video dialog over the previous
 * activity after a delay.
 */
package com.taobao.tixel.magicwand.business.entry.entrance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.magicwand.business.goods.GoodsAddVideoDialog;
import com.taobao.tixel.magicwand.common.js.UploadNewVideoParam;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.ActivityStack;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.net.URLDecoder;
import java.util.Map;

public class ExternRoute extends EntranceRoute {
    /**
     * Set only by a passing checkParams, and later bound into the dialog.
     */
    private UploadNewVideoParam uploadParam = null;

    @Override
    boolean checkParams(Map<String, String> params) {
        try {
            // A missing extern or goodsinfo, or unparseable JSON, throws here and is caught below,
            // giving false.
            JSONObject extern = JSON.parseObject(URLDecoder.decode(params.get("extern")));
            UploadNewVideoParam param = JSON.parseObject(extern.getJSONObject("goodsinfo").toJSONString(), UploadNewVideoParam.class);
            if (param == null) {
                Log.e("GoodsAddVideoEntrance", "checkParams param is null");
                return false;
            }
            if (TextUtils.isEmpty(param.itemId)) {
                Log.e("GoodsAddVideoEntrance", "checkParams itemId is null");
                return false;
            }
            if (TextUtils.isEmpty(param.icon)) {
                Log.e("GoodsAddVideoEntrance", "checkParams icon is null");
                return false;
            }
            if (TextUtils.isEmpty(param.title)) {
                Log.e("GoodsAddVideoEntrance", "checkParams title is null");
                return false;
            }
            this.uploadParam = param;
            return true;
        } catch (Exception e) {
            Log.e("GoodsAddVideoEntrance", "checkParams error", e);
        }
        return false;
    }

    @Override
    boolean route(Context context, Map<String, String> params) {
        Activity activity = (Activity) context;
        boolean delay = false;
        if (ActivityStack.countOthers(activity) <= 0) {
            Navigator.openMainPage(context);
            delay = true;
        }
        // The delay is 1000 ms after opening the main page and 500 ms otherwise. Both runnables
        // end in showGoodsAddVideoDialog.
        ThreadUtils.postDelayed(2, delay ? new OpenMainThenShowRunnable(this, context) : new ShowDialogRunnable(this, context), delay ? 1000 : 500);
        return true;
    }

    @Override
    protected boolean isPrepareEnabled() {
        return false;
    }

    final void showGoodsAddVideoDialog(Context context) {
        // The dialog attaches to the activity below the launching one; when there is none, nothing
        // is shown.
        Activity previousActivity = ActivityStack.getPreviousActivity((Activity) context);
        if (previousActivity != null) {
            GoodsAddVideoDialog dialog = new GoodsAddVideoDialog(previousActivity);
            dialog.bindData(uploadParam);
            // The raw ch value is passed on, not the channel that prepareEnterInfo would extract.
            dialog.setEnterOp(getParam("ch"));
            dialog.show();
        }
    }
}
