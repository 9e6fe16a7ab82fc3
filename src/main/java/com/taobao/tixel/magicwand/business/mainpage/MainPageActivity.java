/*
 * Hosts the main page. It builds a MainPresenter through an overridable factory, applies the app
 * theme and window setup on creation, and tells the application and crash reporter when the page
 * is created and destroyed. It forwards publish results and new intents to their handlers.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.wireless.aliprivacyext.PrivacyExtEntry;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.business.edittwice.PublishResultReporter;
import com.taobao.tixel.magicwand.common.crash.CrashReporter;
import com.taobao.tixel.magicwand.common.startup.StartupHelper;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class MainPageActivity
        extends BasePresenterActivity
{

	@Override
	protected BasePresenter2 createPresenter() {
		return this.createMainPresenter();
	}

	/**
	 * Subclasses can override this to supply their own presenter. The return type keeps the
	 * MainPresenter cast in onNewIntent valid.
	 */
	protected MainPresenter createMainPresenter()
	{
		return new MainPresenter(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 7 is passed to the publish reporter, and every result code is
		// forwarded with it. Other request codes get only the default handling.
		if (requestCode == 7) {
			PublishResultReporter.reportPublish(this, resultCode, data);
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so views inflated during creation use
		// AppTheme.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		FrameLayout content = findViewById(android.R.id.content);
		// The first child of the content frame stops applying system window insets, so the page
		// can lay out under system bars.
		content.getChildAt(0).setFitsSystemWindows(false);

		// The privacy extension, app lifecycle hook and startup helper all run after the base
		// activity has created its views.
		PrivacyExtEntry.initWithWindVane(this);
		MagicWandApplication.onMainPageCreated();
		StartupHelper.init(this, savedInstanceState);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The application is notified after the base teardown, and the crash reporter is then told
		// the page is exiting.
		MagicWandApplication.onMainPageDestroyed();
		CrashReporter.INSTANCE.onExit();
	}

	/**
	 * Passes the new intent to the presenter, cast to MainPresenter, which holds because
	 * createPresenter always returns createMainPresenter's result.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		((MainPresenter) this.presenter).onNewIntent(intent);
	}
}
