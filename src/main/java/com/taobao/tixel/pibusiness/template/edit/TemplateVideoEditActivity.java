/*
 * Hosts the template video edit presenter with black status and navigation bars, and passes
 * activity results on to that presenter.
 */
package com.taobao.tixel.pibusiness.template.edit;

import android.content.Intent;
import android.graphics.Color;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public class TemplateVideoEditActivity extends BaseBusinessActivity {

	@Override
	protected BasePresenter2 createPresenter() {
		return newPresenter();
	}

	@Override
	protected int getNavigationBarColor() {
		return Color.BLACK;
	}

	@Override
	protected int getStatusBarColor() {
		return Color.BLACK;
	}

	/**
	 * createPresenter calls this factory, so a subclass can supply its own presenter.
	 */
	protected TemplateVideoEditPresenter newPresenter() {
		return new TemplateVideoEditPresenter(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cast relies on the presenter having come from newPresenter.
		TemplateVideoEditPresenter presenter = (TemplateVideoEditPresenter)this.presenter;
		presenter.onActivityResult(requestCode, resultCode, data);
	}
}
