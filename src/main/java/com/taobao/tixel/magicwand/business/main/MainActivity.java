/*
 * Main screen activity, driven by a MainPresenter built from the intent that launched it. New
 * intents, activity results and back presses go to the presenter, after or instead of the
 * framework handling. onCreate sets the theme and lets the base class build and attach the
 * presenter's view. It then turns off system-window fitting on that view and runs privacy, startup
 * and application hooks. onDestroy tears down the presenter through the base class, then notifies
 * the application and the crash reporter.
 */
package com.taobao.tixel.magicwand.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.wireless.aliprivacyext.PrivacyExtEntry;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenterActivity;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.crash.CrashReporter;
import com.taobao.tixel.magicwand.common.startup.StartupHelper;

public class MainActivity extends BasePresenterActivity<MainPresenter> {
    public static transient volatile IpChange $ipChange;

    // 供热修复运行时调用父类方法
    public static Object ipc$super(MainActivity activity, String methodName, Object... args) throws InstantReloadException {
        // Matched hash codes route to private super$ helpers that call BasePresenterActivity's
        // versions of onDestroy, onCreate, onBackPressed, onActivityResult and onNewIntent,
        // unboxing the int arguments; any other name throws.
        switch (methodName.hashCode()) {
            case -1504501726:
                activity.super$onDestroy();
                return null;
            case -641568046:
                activity.super$onCreate((Bundle) args[0]);
                return null;
            case 143326307:
                activity.super$onBackPressed();
                return null;
            case 1257714799:
                activity.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(),
                        (Intent) args[2]);
                return null;
            case 1264052993:
                activity.super$onNewIntent((Intent) args[0]);
                return null;
            default:
                throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                        methodName, Integer.valueOf(methodName.hashCode()), "com/taobao/tixel/magicwand/business/main/MainActivity"));
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4b57eb01", new Object[]{this, intent});
            return;
        }

        super.onNewIntent(intent);
        // The presenter was built from getIntent at creation, so intents that arrive later reach
        // it only through this call.
        presenter.onNewIntent(intent);
    }

    @Override
    public MainPresenter createPresenter() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return (MainPresenter) ipChange.ipc$dispatch("8bb126f8", new Object[]{this});
        }

        // Called from the base onCreate, and only after its checkData gate passes.
        return createMainPresenter();
    }

    public MainPresenter createMainPresenter() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {

            return (MainPresenter) ipChange.ipc$dispatch("83ed8604", new Object[]{this});
        }

        return new MainPresenter(this, getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4af7346f", new Object[]{this, requestCode, resultCode, data});
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        // The framework's handling runs first, then the presenter sees the same request code,
        // result code and data.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("88afc63", new Object[]{this});
            return;
        }

        // A true result from handleBack consumes the press; only false lets the default back
        // handling run.
        if (!presenter.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("d9c272d2", new Object[]{this, savedInstanceState});
            return;
        }

        // setTheme comes before super.onCreate so the theme is in place before the base class sets
        // the presenter's view as content.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        // Window.ID_ANDROID_CONTENT is the frame that holds the activity's content, so child 0 is
        // the view that the base onCreate set from the presenter.
        FrameLayout contentView = (FrameLayout) getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        View view = contentView.getChildAt(0);
        // With fitting off, the view gets no automatic padding for the status and navigation bars.
        view.setFitsSystemWindows(false);
        // These hooks run after super.onCreate has set up the presenter. StartupHelper also
        // receives savedInstanceState, which is null on a fresh start.
        PrivacyExtEntry.initWithWindVane(this);
        StartupHelper.init(this, savedInstanceState);
        // Paired with onMainPageDestroyed in onDestroy.
        MagicWandApplication.onMainPageCreated();
    }

    @Override
    public void onDestroy() {

        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a6532022", new Object[]{this});
            return;
        }

        super.onDestroy();
        // These run after super.onDestroy, so the presenter's performDestroy has already been
        // called.
        MagicWandApplication.onMainPageDestroyed();
        CrashReporter.INSTANCE.onExit();
    }

    private void super$onDestroy() {
        super.onDestroy();
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onBackPressed() {
        super.onBackPressed();
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void super$onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
