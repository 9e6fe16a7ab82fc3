/*
 * Hosts the local music picker by creating a MusicPresenter bound to this activity.
 */
package com.taobao.tixel.magicwand.business.music;

import com.taobao.tixel.magicwand.base.BasePresenterActivity;

public class MusicListActivity extends BasePresenterActivity<MusicPresenter> {

    @Override
    public MusicPresenter createPresenter() {
        return new MusicPresenter(this);
    }

}
