/*
 * Launch activity that initialises the app holder and scene setup, asks EntranceRouter which
 * entrance the launching intent maps to, and opens it. It then closes itself after a short delay
 * unless told to stay.
 */
package com.taobao.tixel.pibusiness.entry;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.taobao.tixel.pibusiness.startup.SceneInitializer;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.taobao.tixel.pibusiness.entry.entrance.EntranceBase;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

public class EntranceActivity extends BaseActivity {

    @Override
    protected int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHolder.INSTANCE.init(getApplication());

        SceneInitializer.INSTANCE.initOnce();

        EntranceRouter router = new EntranceRouter();
        Pair<String, EntranceBase> pair =  router.resolveIntent(getIntent());
        EntranceBase entrance = pair.second;
        entrance.open(this);

        // Defaults to false, so the activity finishes unless the caller sets
        // entrance_retain_activity to true.
        boolean retainActivity = getIntent().getBooleanExtra("entrance_retain_activity", false);
        if (!retainActivity) {
            scheduleFinish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent is not routed; it only schedules the close, whatever the retain extra said
        // on creation.
        scheduleFinish();
    }

    // 延迟 500ms 关闭当前页面
    private void scheduleFinish() {
        ThreadManager.postDelayed(2, new FinishActivityTask(this), 500L);
    }
}
