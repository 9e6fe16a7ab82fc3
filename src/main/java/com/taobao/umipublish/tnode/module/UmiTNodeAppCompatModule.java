/*
 * Lets layout scripts drive the hosting screen: the title and visibility of an AppCompat action
 * bar, plus a loading indicator. Two private lookups turn the event into its target. Both require
 * the event, its engine and its args to be present, or they return null. Each public handler then
 * returns without acting whenever its lookup gives null.
 */
package com.taobao.umipublish.tnode.module;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Keep;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;

/**
 * Handlers acting on the activity found through event.engine's context. Each does nothing when that
 * context lacks the needed type.
 */
@Keep
public class UmiTNodeAppCompatModule {

    /**
     * Implemented by the hosting screen itself, since the engine's context is cast to this type. A
     * screen that wants loading messages must therefore be that context.
     */
    public interface LoadingView2 {
        void showLoadingMessage(String msg, boolean needMask);
        void hideLoading();
    }


    private static ActionBar getActionBarByContext(EngineHost.DispatchEvent event) {
        // args is required even by handlers that never read it, so hideActionBar or showActionBar
        // sent without args does nothing.
        if (event == null || event.engine == null || event.args == null) {
            return null;
        }
        Context context = event.engine.getContext();
        if (!(context instanceof AppCompatActivity)) {
            return null;
        }
        return ((AppCompatActivity) context).getSupportActionBar();
    }

    private static LoadingView2 getLoadingUIByContext(EngineHost.DispatchEvent event) {
        if (event == null || event.engine == null || event.args == null) {
            return null;
        }
        Context context = event.engine.getContext();
        if (!(context instanceof LoadingView2)) {
            return null;
        }
        return (LoadingView2)context;
    }

    @Keep
    public static void setTitle(EngineHost.DispatchEvent event) {
        ActionBar actionBar = UmiTNodeAppCompatModule.getActionBarByContext(event);
        if (actionBar == null) {
            return;
        }
        String title = ((JSONObject)event.args).getString("pageTitle");
        // Setting a title also turns on the up arrow.
        actionBar.setDisplayHomeAsUpEnabled(true);

        SpannableString str = new SpannableString(title);
        // The whole title, from index 0 to its length, is drawn in the fixed color #444444.
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#444444")), 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        actionBar.setTitle(str);
    }

    @Keep
    public static void hideActionBar(EngineHost.DispatchEvent event) {
        ActionBar actionBar = UmiTNodeAppCompatModule.getActionBarByContext(event);
        if (actionBar == null) {
            return;
        }
        actionBar.hide();
    }


    @Keep
    public static void showActionBar(EngineHost.DispatchEvent event) {
        ActionBar actionBar = UmiTNodeAppCompatModule.getActionBarByContext(event);
        if (actionBar == null) {
            return;
        }
        actionBar.show();
    }


    @Keep
    public static void showLoading(EngineHost.DispatchEvent event) {
        LoadingView2 loadingView2 = UmiTNodeAppCompatModule.getLoadingUIByContext(event);
        if (loadingView2 == null) {
            return;
        }
        JSONObject params = (JSONObject) event.args;
        // blocking becomes needMask and defaults to false when absent. A missing message is passed
        // on as null.
        loadingView2.showLoadingMessage(params.getString("message"), params.getBooleanValue("blocking"));
    }

    @Keep
    public static void hideLoading(EngineHost.DispatchEvent event) {
        LoadingView2 loadingView2 = UmiTNodeAppCompatModule.getLoadingUIByContext(event);
        if (loadingView2 == null) {
            return;
        }
        loadingView2.hideLoading();
    }
}
