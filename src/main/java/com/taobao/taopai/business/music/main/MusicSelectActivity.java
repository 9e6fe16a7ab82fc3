/*
 * Hosts the music picker screen. It builds a MusicSelectPresenter from the launching intent's
 * extras and plays a slide-in animation on open and a slide-out animation on close. Back presses
 * go to the presenter instead of closing the screen directly. Results from a child screen opened
 * with request code 5 are passed on to this screen's caller.
 */
package com.taobao.taopai.business.music.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicThemeHelper;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;

public class MusicSelectActivity extends BasePresenterActivity<MusicSelectPresenter> {
    @Override
    protected MusicSelectPresenter createPresenter() {
        // No parent presenter is passed in, so the dependency argument is null.
        return new MusicSelectPresenter(this, getTaopaiParams(), getRecommendList(), null);
    }

    private ArrayList<MusicItemBean> getRecommendList() {
        // Returns null when the extra is absent, and that null is handed to the presenter as is.
        return (ArrayList<MusicItemBean>)getIntent().getSerializableExtra("recommend_music_list");
    }

    private TaopaiParams getTaopaiParams() {
        TaopaiParams params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        // Without a serialized params extra, the params are parsed from the intent's data URI
        // instead.
        if (params == null) {
            return TaopaiParams.from(getIntent().getData());
        }
        return params;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the exit animation replaces the default transition for this
        // close.
        overridePendingTransition(0,R.anim.tp_window_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that returns no intent changes nothing here, even with RESULT_OK.
        if (data == null) {
            return;
        }

        if (requestCode == 5) {
            // On success, the child's intent becomes this screen's result unchanged and the picker
            // closes. Otherwise only the child's like-change flag is merged into the presenter.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                mPresenter.setLikeChanged(data.getBooleanExtra("like_change", false));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called, so the presenter decides whether to just close the
        // search page or to finish with a result.
        mPresenter.onCloseBtnClick();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the enter animation applies to this launch.
        overridePendingTransition(R.anim.tp_window_in,0);
        super.onCreate(savedInstanceState);
        MusicThemeHelper.setNavigationBarColor(this);
    }
}
