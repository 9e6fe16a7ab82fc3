/*
 * Shows a Weex page full-screen inside a transparent dialog fragment. onViewCreated reads the
 * arguments, hides the host action bar unless told not to, creates the Weex instance and starts
 * rendering the URL from the "wxUrl" argument. The rendered root view arrives later through the
 * render callback and is added to the container in the inflated layout. onStart styles the dialog
 * window and attaches the dismiss and key listeners. Those two listeners and the back button's
 * click listener all notify the shared listeners list. The Weex instance is destroyed together
 * with the view.
 */
package com.taobao.umipublish.biz.weex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.umipublish.ResourceIds;
import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.ArrayList;
import java.util.HashMap;

public class FloatWeexFragment extends DialogFragment implements IWXRenderListener {

    /**
     * Created in onViewCreated, then destroyed and cleared in onDestroyView, so a recreated view
     * gets a fresh instance.
     */
    private WXSDKInstance weexInstance;
    /**
     * Holds the rendered Weex view. It is null until onViewCreated looks it up, and the render
     * callback adds nothing while it is null.
     */
    private FrameLayout weexContainer;
    private String weexUrl;
    /**
     * Read from the "hideBar" argument, which defaults to true. FloatDismissListener uses it to
     * decide whether to show the action bar again.
     */
    boolean hideBar;
    /**
     * The close, dismiss and key listeners in this package iterate this list directly. Duplicates
     * are allowed, so a listener added twice is notified twice.
     */
    ArrayList<FloatEventListener> listeners = new ArrayList<>(8);

    /**
     * onClose fires on a back button tap or a back key press; onDismiss fires when the dialog's
     * dismiss listener runs.
     */
    public interface FloatEventListener {
        void onClose();

        void onDismiss();
    }

    private void hideActionBar() {
        AppCompatActivity appCompatActivity;
        androidx.appcompat.app.ActionBar supportActionBar;
        FragmentActivity activity = getActivity();
        // The host must be an AppCompatActivity for the cast to succeed. The bar is hidden only
        // when that activity has a support action bar.
        if (activity != null && (supportActionBar = (appCompatActivity = (AppCompatActivity) activity).getSupportActionBar()) != null) {
            supportActionBar.hide();
        }
    }

    /**
     * Package-visible so FloatDismissListener can restore the bar hidden in onViewCreated. The
     * same cast rule as in hideActionBar applies.
     */
    final void showActionBar() {
        AppCompatActivity appCompatActivity;
        androidx.appcompat.app.ActionBar supportActionBar;
        FragmentActivity activity = getActivity();
        if (activity != null && (supportActionBar = (appCompatActivity = (AppCompatActivity) activity).getSupportActionBar()) != null) {
            supportActionBar.show();
        }
    }

    public void addListener(FloatEventListener floatEventListener) {
        this.listeners.add(floatEventListener);
    }

    /**
     * ArrayList.remove drops only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeListener(FloatEventListener floatEventListener) {
        if (this.listeners.contains(floatEventListener)) {
            this.listeners.remove(floatEventListener);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The layout is inflated with no parent, so layout params on its root element are not
        // applied.
        return layoutInflater.inflate(ResourceIds.layout.lay_umi_float_weex_fragment_main, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This ties the Weex instance's lifetime to the view. Clearing the field lets
        // onViewCreated build a new instance if the view is created again.
        WXSDKInstance wXSDKInstance = this.weexInstance;
        if (wXSDKInstance != null) {
            wXSDKInstance.destroy();
            this.weexInstance = null;
        }
    }

    @Override
    public void onException(WXSDKInstance wXSDKInstance, String str, String str2) {
        // Render errors are only logged along with the page URL. The dialog stays open and no
        // FloatEventListener is told.
        UmiLog.error("float_weex", "weex throw exception:  error_code=" + ObjectUtils.defaultIfNull(str, "") + "    error_msg=" + ObjectUtils.defaultIfNull(str2, "") + "   url=" + ObjectUtils.defaultIfNull(this.weexUrl, ""));
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("FloatWeexFragment", "weex refresh success");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("FloatWeexFragment", "weex render success");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window styling and listeners are applied again whenever the
        // fragment restarts. getDialog() is null when the fragment is not shown as a dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The transparent background and the match-parent size below let the Weex page
                // cover the whole screen without the default dialog frame.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            dialog.getWindow().setLayout(-1, -1);
            // translucent status bar
            dialog.getWindow().addFlags(67108864);
            // These replace any dismiss or key listener already set on the dialog.
            dialog.setOnDismissListener(new FloatDismissListener(this));
            dialog.setOnKeyListener(new FloatKeyListener(this));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // getArguments() must not be null. The Bundle supplies "wxUrl" and, optionally, "hideBar"
        // and "wxBackBtnVisible", both of which default to true.
        Bundle arguments = getArguments();
        Context context = getContext();
        this.hideBar = arguments.getBoolean("hideBar", true);
        if (this.hideBar) {
            hideActionBar();
        }
        // Registering the module exposes OnionWeexModule to the page as "OnionUtils". If
        // registration fails, the error is only printed and rendering goes ahead.
        if (this.weexInstance == null && context != null) {
            this.weexInstance = new WXSDKInstance(context);
            try {
                WXSDKEngine.registerModule("OnionUtils", OnionWeexModule.class);
            } catch (WXException e) {
                e.printStackTrace();
            }
        }
        this.weexUrl = arguments.getString("wxUrl");
        boolean z = arguments.getBoolean("wxBackBtnVisible", true);
        // The options map is empty and the init data is an empty string, so the page gets no
        // initial data from this fragment.
        HashMap hashMap = new HashMap();
        // The listener is registered before rendering, so the root view and any render exception
        // come back to this fragment.
        this.weexInstance.registerRenderListener(this);
        // With no URL nothing is rendered, and the dialog shows only its layout and the back
        // button.
        if (!TextUtils.isEmpty(this.weexUrl)) {
            this.weexInstance.renderByUrl(this.weexUrl, this.weexUrl, hashMap, "", WXRenderStrategy.APPEND_ASYNC);
        }
        this.weexContainer = (FrameLayout) view.findViewById(ResourceIds.id.weex_container);
        View findViewById = view.findViewById(ResourceIds.id.btn_back);
        // 0 and 8 are View.VISIBLE and View.GONE, so a hidden back button takes up no space.
        findViewById.setVisibility(z ? 0 : 8);
        findViewById.setOnClickListener(new FloatCloseClickListener(this));
    }

    @Override
    public void onViewCreated(WXSDKInstance wXSDKInstance, View view) {
        // Weex calls this with the page's root view, which is appended to the container from the
        // layout.
        FrameLayout frameLayout = this.weexContainer;
        if (frameLayout != null) {
            frameLayout.addView(view);
        }
    }
}
