/*
 * Handles interactive actions from the video SDK: adding an item to the cart, opening a URL, and
 * showing or closing a web layer over the activity. Each addCart overload starts
 * AddCartProxyActivity with the item id, sends a taoke relation query answered by
 * TaokeQueryListener, pauses playback, and, when the video was in state 1, registers a one-shot
 * receiver on the addCart local broadcast to resume it later. openWebViewLayer and
 * closeWebViewLayer share the decor view: the first adds a DWPenetrateFrameLayout holding a
 * DWWVUCWebView, and the second finds that layout and removes it.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.android.nav.Nav;
import com.taobao.avplayer.common.IDWEventAdapter;
import com.taobao.avplayer.component.h5.DWWVUCWebView;
import com.taobao.avplayer.component.h5.WebViewClientImpl;
import com.taobao.avplayer.component.weex.WeexComponentInstance;
import com.taobao.avplayer.core.view.DWPenetrateFrameLayout;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListManager;
import com.taobao.avplayer.res.R;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.taobaoavsdk.util.LogUtils;
import com.taobao.weex.WXSDKInstance;
import com.uc.webview.export.WebSettings;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

////////////////////////////////////////////////////////////////////
/////////////////////// DWSDK默认实现 ///////////////////////////////
////////////////////////////////////////////////////////////////////

/**
 * IDWEventAdapter 默认实现
 *
 */

public class DWEventAdapterImpl implements IDWEventAdapter {

    @Override
    public void addCart(WXSDKInstance instance, Map<String, String> params) {
        // Nothing happens without params or an instance; a missing itemId is still passed on, as a
        // null extra.
        if (params == null || instance == null) {
            return;
        }
        Context context = instance.getContext();
        if (context == null) {
            return;
        }

        String itemId = params.get("itemId");
        Intent intent = new Intent(context, AddCartProxyActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("bizName", "video");
        context.startActivity(intent);
        // Only a WeexComponentInstance carries the DWContext used for the taoke query and video
        // control, so other instances just open the cart page.
        if (instance instanceof WeexComponentInstance) {
            WeexComponentInstance componentInstance = ((WeexComponentInstance) instance);
            // 查找关联关系
            requestTaokeRelation(itemId, componentInstance.context);
            // The receiver is registered before pauseVideo runs, so this check sees the state from
            // before pausing; only state 1 gets playback resumed later.
            if (componentInstance.context.getVideo().getVideoState() == 1) {
                LocalBroadcastManager.getInstance(context).registerReceiver(new WeexPlayOnReceiveBroadcast(this, instance), new IntentFilter("com.taobao.avplayer.DWEventAdapter.addCart"));
            }
            componentInstance.context.getVideo().pauseVideo();
            // Landscape full screen is toggled back after pausing; other screen types are left as
            // they are.
            if (componentInstance.context.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
                componentInstance.context.getVideo().toggleScreen();
            }
        }
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    /**
     * Unlike the Weex overload, when a goods list manager is given, its saved video state, not the
     * current one, decides whether a CartPlayReceiver is registered.
     */
    @Override
    public void addCart(final DWContext dwContext, DWGoodsListManager item, Map<String, String> params) {
        if (params == null || dwContext == null) {
            return;
        }
        Activity context = dwContext.getActivity();
        if (context == null) {
            return;
        }
        final String itemId = params.get("itemId");
        // 查找关联关系
        requestTaokeRelation(itemId, dwContext);
        Intent intent = new Intent(context, AddCartProxyActivity.class);
        intent.putExtra("itemId", itemId);
        context.startActivity(intent);
        // && binds tighter than ||, so this reads (video state 1 and no item) or (item saved state
        // 1). Example: with item null and state 1 a receiver is registered; with an item whose
        // saved state is 0, none is, even if the video is in state 1.
        if (dwContext.getVideo() != null && dwContext.getVideo().getVideoState() == 1 && item == null
                || (item != null && item.getSavedVideoState() == 1)) {
            LocalBroadcastManager.getInstance(context).registerReceiver(new CartPlayReceiver(this, dwContext, item), new IntentFilter("com.taobao.avplayer.DWEventAdapter.addCart"));
        }
        context.overridePendingTransition(0, 0);
        if (dwContext.screenType() == DWVideoScreenType.LANDSCAPE_FULL_SCREEN) {
            dwContext.getVideo().toggleScreen();
        }
        if (dwContext.getVideo() != null && dwContext.getVideo().getVideoState() == 1) {
            dwContext.getVideo().pauseVideo();
        }
    }

    @Override
    public void openUrl(String url) {
        // Null or empty URLs are ignored, as is every URL when no application is held; surrounding
        // whitespace is trimmed before navigating through Nav.
        if (!TextUtils.isEmpty(url) && AppHolder.sApplication != null) {
            String uri = url.trim();
            Nav.cg(AppHolder.sApplication).nG(uri);
        }
    }

    /**
     * Shows a full-window web layer over the activity's decor view. If a DWWVUCWebView is already
     * shown in a layer on the decor view, it is reloaded instead and params are not parsed.
     */
    @Override
    public void openWebViewLayer(WXSDKInstance instance, String params) {
        if (TextUtils.isEmpty(params) || instance == null) {
            return;
        }
        try {
            ViewGroup decorView = (ViewGroup) ((Activity) instance.getContext()).getWindow().getDecorView();
            // Only direct children of the decor view are scanned, matching either a bare web view
            // or one that is the first child of a DWPenetrateFrameLayout.
            for (int i = 0; i < decorView.getChildCount(); i++) {
                View child = decorView.getChildAt(i);
                if (child instanceof DWWVUCWebView) {
                    ((DWWVUCWebView) child).reload();
                    return;
                }
                if (child instanceof DWPenetrateFrameLayout
                        && ((ViewGroup) child).getChildAt(0) instanceof DWWVUCWebView) {
                    ((DWWVUCWebView) ((ViewGroup) child).getChildAt(0)).reload();
                    return;
                }
            }
            // Reached only when no layer exists yet; optString returns an empty string for missing
            // keys instead of throwing.
            JSONObject obj = new JSONObject(params);
            String url = obj.optString("url");
            // Only the exact string "true" sets the hardware acceleration flag, and it does so for
            // the whole activity window; any other value puts just this web view on a software
            // layer.
            String hardwareAccelerated = obj.optString("hardwareAccelerated");
            DWPenetrateFrameLayout frameLayout = new DWPenetrateFrameLayout(instance.getContext());
            frameLayout.setBackgroundColor(instance.getContext().getResources().getColor(R.color.dw_interactive_sdk_transparent));

            // Requires a WeexComponentInstance: the web view is tied to its video component and
            // DWContext, and to the frame layout that holds it.
            DWWVUCWebView frameWebView = new DWWVUCWebView(instance.getContext(), ((WeexComponentInstance) instance).videoComponent, frameLayout);
            frameWebView.setDWContext(((WeexComponentInstance) instance).videoComponent.getDWContext());
            if (DWWVUCWebView.getUCSDKSupport()) {
                frameWebView.setBackgroundColor(0);
            } else {
                frameWebView.setBackgroundColor(1);
            }

            // 控制硬件加速
            if (!TextUtils.isEmpty(hardwareAccelerated) && hardwareAccelerated.equals("true")) {
                ((Activity) instance.getContext()).getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } else {
                frameWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            frameWebView.setWebViewClient(new WebViewClientImpl(instance.getContext()));
            WebSettings webSettings = frameWebView.getSettings();
            webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
            webSettings.setSavePassword(false);
            frameLayout.addView(frameWebView);

            // -1 is MATCH_PARENT for both width and height, so the layer covers the whole decor
            // view; the URL is loaded only after the layer is attached.
            decorView.addView(frameLayout, -1, -1);
            frameWebView.loadUrl(url);
        } catch (JSONException e) {
            LogUtils.e("DWInstanceModule", "openWebViewLayer >>> open WebViewLayer failed. " + e.getMessage());
        }
    }

    /**
     * Destroys and removes only the first DWPenetrateFrameLayout child of the decor view; when
     * none exists, the Weex instance itself is destroyed instead. Any exception, including one
     * from a null instance, is logged rather than thrown.
     */
    @Override
    public void closeWebViewLayer(WXSDKInstance instance) {
        try {
            ViewGroup decorView = (ViewGroup) ((Activity) instance.getContext()).getWindow().getDecorView();
            for (int i = 0; i < decorView.getChildCount(); i++) {
                if (decorView.getChildAt(i) instanceof DWPenetrateFrameLayout) {
                    ((DWPenetrateFrameLayout) decorView.getChildAt(i)).destroy();
                    decorView.removeViewAt(i);
                    return;
                }
            }
            instance.destroy();
        } catch (Exception e) {
            LogUtils.e("DWInstanceModule", "closeWebViewLayer >>> close WebViewLayer failed." + e.getMessage());
        }
    }

    /**
     * A null DWContext skips the query; otherwise the reply goes to a new TaokeQueryListener that
     * keeps the item id and context.
     */
    private void requestTaokeRelation(String itemId, DWContext dwContext) {
        if (dwContext == null) {
            return;
        }
        dwContext.queryInteractiveData(new TaokeQueryListener(this, itemId, dwContext), false);
    }

}
