/*
 * Hosts the speech video picker: it builds a SpeechTabPickPresenter, gives a black navigation bar
 * and passes every activity result to the presenter after the base class.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.content.Intent;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

/**
 * Picks the videos (local or a live recording) whose speech is recognized for the speech editor.
 */
public class SpeechVideoPickActivity extends BasePresenterActivity {
	@NonNull
	@Override
	protected BasePresenter2 createPresenter() {
		return new SpeechTabPickPresenter(this);
	}

	@Override
	protected int getNavigationBarColor() {
		return Color.BLACK;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The base class handles the result first; the cast that follows relies on the presenter
		// being the SpeechTabPickPresenter that createPresenter builds.
		super.onActivityResult(requestCode, resultCode, data);
		((SpeechTabPickPresenter) presenter).onActivityResult(requestCode, resultCode, data);
	}
}
