/*
 * Hosts the standalone music selection screen, where a MusicSelectPresenter built from the launch
 * intent's parameters does the work. Results from a child screen are relayed to this activity's
 * caller, and back presses go to the presenter.
 */
package com.taobao.taopai.business.music2;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicThemeHelper;
import com.taobao.taopai.business.music.main.MusicSelectPresenter;

/**
 * 选择音乐的单独页面
 */

public class TPSelectMusicActivity extends BasePresenterActivity<MusicSelectPresenter> {
    private TaopaiParams getTaopaiParams() {
        TaopaiParams taopaiParams = (TaopaiParams)
                getIntent().getSerializableExtra("taopai_enter_param");
        // Serialized parameters take precedence; the intent's data URI is parsed only when that
        // extra is absent.
        if (taopaiParams == null) {
            taopaiParams = TaopaiParams.from(getIntent().getData());
        }
        return taopaiParams;
    }

    @Override
    protected MusicSelectPresenter createPresenter() {
        return new MusicSelectPresenter(this, getTaopaiParams(), null, null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with data for request code 5 is relayed, and the activity then
        // finishes with that same intent.
        if (data != null && resultCode == RESULT_OK && requestCode == 5) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back leaves the screen only if the presenter's close handling
        // does so.
        mPresenter.onCloseBtnClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicThemeHelper.setNavigationBarColor(this);
    }
}
