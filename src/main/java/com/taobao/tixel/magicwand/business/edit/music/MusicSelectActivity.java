package com.taobao.tixel.magicwand.business.edit.music;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.taobao.taopai.base.BasePresenterActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.main.MusicSelectPresenter;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;
import com.taobao.tixel.util.storage.PrefsHelper;
import com.taobao.tixel.util.drawable.StatusBarUtil;

import java.util.ArrayList;

public class MusicSelectActivity extends BasePresenterActivity<MusicSelectPresenter> {

    /**
     * Set in createPresenter; onActivityResult dereferences it, so it depends on that having run.
     */
    private ExtractAudioPresenter musicCallback;

    private TaopaiParams getTaopaiParams() {
        TaopaiParams params = (TaopaiParams) getIntent()
                .getSerializableExtra("taopai_enter_param");

        if (params == null) {
            params = TaopaiParams.from(getIntent().getData());
        }

        return params;
    }

    private ArrayList<MusicItemBean> getRecommendList() {
        // Null when the extra is absent.
        return (ArrayList<MusicItemBean>) getIntent().getSerializableExtra("recommend_music_list");
    }

    @Override
    protected MusicSelectPresenter createPresenter() {
        musicCallback = new ExtractAudioPresenter(this);
        return new MusicSelectPresenter(this, getTaopaiParams(), getRecommendList(), musicCallback);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this.getWindow(), Color.BLACK);
        if (!PrefsHelper.getBoolean(this, "music_copyright_warn", false)) {//弹版权声明
            new MusicCopyRightWarnDialog(this, new CopyrightWarnTask(this)).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, or whose result code is not OK, are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 5:
                    setResult(RESULT_OK, data);
                    finish();
                    // 继续执行刷新
                case 14:
                    musicCallback.refresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so closing is left to the presenter.
        mPresenter.onCloseBtnClick();
    }
}
