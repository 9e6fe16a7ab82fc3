/*
 * Hosts the speech editor guide screen, whose presenter plays the video named by the "media_path"
 * intent extra. Pressing back opens the speech video picker, calls markSpeechGuideShown on
 * LoginManager, then finishes this activity.
 */
package com.taobao.tixel.magicwand.business.speecheditor.newguide;

import com.taobao.tixel.magicwand.common.user.LoginManager;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class SpeechEditorNewGuideActivity extends BasePresenterActivity {
    private String getVideoPath() {
        return getIntent().getStringExtra("media_path");
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return newPresenter();
    }

    /**
     * The presenter gets this activity as its context and a path that is null when the extra is
     * absent.
     */
    protected SpeechEditorNewGuidePresenter newPresenter() {
        return new SpeechEditorNewGuidePresenter(this, getVideoPath());
    }

    @Override
    public void onBackPressed() {
        Navigator.openSpeechVideoPick(this);
        LoginManager.getInstance().markSpeechGuideShown();
        this.finish();
    }
}
