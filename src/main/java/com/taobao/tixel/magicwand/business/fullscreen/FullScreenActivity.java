/*
 * Hosts the full-screen player. checkData reads the box id from the intent and rejects zero, and
 * createPresenter builds the presenter from that id and a start position. finish turns off the
 * exit animation.
 */
package com.taobao.tixel.magicwand.business.fullscreen;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.arch.BasePresenterActivity;

public class FullScreenActivity extends BasePresenterActivity {
    private int boxId;

    private long getPosition() {
        // A missing extra gives 0, which the presenter treats as playing from the beginning.
        return getIntent().getLongExtra("position", 0);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createFullScreenPresenter();
    }

    protected FullScreenPresenter createFullScreenPresenter() {
        // boxId is assigned only in checkData, so checkData must run before this or the presenter
        // receives 0.
        return new FullScreenPresenter(this, boxId,getPosition());
    }

    @Override
    protected boolean checkData() {
        boxId=getIntent().getIntExtra("marvel_box_id",0);
        return boxId!=0;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animation resources turns off the close transition.
        overridePendingTransition(0, 0);
    }
}
