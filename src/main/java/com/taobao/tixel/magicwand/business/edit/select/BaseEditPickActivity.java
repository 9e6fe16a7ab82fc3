/*
 * Hosts the multi-source edit picker. It creates a BaseEditPickPresenter, paints the navigation
 * bar black and forwards each RESULT_OK activity result to that presenter, which hands it to the
 * page currently shown. Other result codes are dropped here.
 */
package com.taobao.tixel.magicwand.business.edit.select;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class BaseEditPickActivity extends BasePresenterActivity {
	@NonNull
	@Override
	protected BasePresenter2 createPresenter() {
		return createPresenter4();
	}

	@NonNull
	protected BaseEditPickPresenter createPresenter4() {
		return new BaseEditPickPresenter(this);
	}

	@Override
	protected int getNavigationBarColor() {
		return Color.BLACK;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		BaseEditPickPresenter collectionPresenter = (BaseEditPickPresenter) presenter;
		collectionPresenter.onActivityResult(requestCode, resultCode, data);
	}
}
