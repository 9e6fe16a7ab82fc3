/*
 * Base activity that colours the status and navigation bars on creation and styles the content
 * root each time a content view is set. It throttles activity launches and routes permission
 * results and cleanup to PermissionsManager. Each setContentView override calls init after the
 * super call, so the content frame already has the child that fitContentToSystemWindows reads.
 * Subclasses customise the result through getStatusBarColor, getNavigationBarColor and
 * isImmersiveEnabled.
 */
package com.taobao.tixel.pifoundation.arch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.tixel.pifoundation.util.permission.PermissionsManager;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * Time of the last launch that shouldStartActivity allowed. Starting at 0 lets the first
     * launch through.
     */
    private long lastStartTime = 0L;

    private void fitContentToSystemWindows() {
        FrameLayout contentView = findViewById(android.R.id.content);
        // Relies on the content frame having a child, which holds because init runs only right
        // after a setContentView call.
        View actualContentView = contentView.getChildAt(0);
        actualContentView.setFitsSystemWindows(true);
    }

    private boolean shouldStartActivity() {
        long now = System.currentTimeMillis();
        // A launch is allowed only if more than 500 ms have passed since the last allowed one, and
        // rejected attempts do not move the mark. If a launch was allowed at 1000 ms, an attempt
        // at 1300 is rejected (300 ms), and one at 1600 is allowed (600 ms since 1000).
        if (now - lastStartTime > 500)   //ms
            lastStartTime = now;
        else
            return false;
        return true;
    }

    private void init() {
        // The content background takes the navigation bar colour, not the status bar colour.
        setContentBackgroundColor(getNavigationBarColor());
        fitContentToSystemWindows();
    }

    /***
     * 设置导航栏颜色
     */
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    @ColorInt
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    /**
     * 沉浸式状态栏开关，true=开，false=关，默认开
     */
    public boolean isImmersiveEnabled() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // An exception thrown while dispatching a touch is logged with the concrete class
            // name, and the event is reported as unhandled instead of propagating.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.e("BaseActivity", "Activity Name:" + getClass().getCanonicalName(), e);
            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isImmersiveEnabled()) {
            ViewUtils.setStatusBarColor(this, getStatusBarColor()); //沉浸式状态栏
        }
        // Applied whether or not immersive mode is enabled. Only the status bar colour depends on
        // isImmersiveEnabled.
        getWindow().setNavigationBarColor(getNavigationBarColor());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any permission requests still pending for this activity, so no result is delivered
        // after it is destroyed.
        PermissionsManager.getInstance().cancelForContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the framework's own handling, so PermissionsManager sees every result that
        // reaches this activity.
        PermissionsManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setContentBackgroundColor(int navigationBarColor) {
        FrameLayout contentView = findViewById(android.R.id.content);
        contentView.setBackgroundColor(navigationBarColor);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        init();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        init();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        // Activity routes its startActivity overloads through this method, so plain launches are
        // throttled too. A rejected launch is dropped silently, with no callback or result.
        if (!shouldStartActivity()) return;
        super.startActivityForResult(intent, requestCode, options);
    }
}
