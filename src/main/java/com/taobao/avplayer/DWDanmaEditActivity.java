/*
 * Activity whose only setup is letting DisplayUtils configure its window after creation; it sets
 * no content of its own.
 */
package com.taobao.avplayer;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.avplayer.utils.DisplayUtils;

public class DWDanmaEditActivity extends Activity
{
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtils.initWindow(getWindow());
	}
}
