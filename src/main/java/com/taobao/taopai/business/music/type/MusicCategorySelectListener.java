/*
 * Handles a tap on a category in the grid by opening the sub music page with the category and the
 * presenter's params, then logging the click under the presenter's page name.
 */
package com.taobao.taopai.business.music.type;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.material.bean.MusicCategoryBean;

class MusicCategorySelectListener implements OnCategorySelectListener {
    final MusicCategoryListPresenter presenter;

    public MusicCategorySelectListener(MusicCategoryListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void categorySelected(int position, MusicCategoryBean musicCategoryBean) {
        // The presenter's context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) presenter.mContext;
        Bundle bundle = new Bundle();
        bundle.putSerializable("tp_music_category", musicCategoryBean);
        // Params and page name are read from the presenter at tap time, so any later change to
        // them is what gets sent and logged.
        bundle.putSerializable("taopai_enter_param", presenter.mParams);
        TPControllerInstance.getInstance(activity).nextTo(PageUrlConstants.SUB_MUSIC_PAGE_URL, bundle,
                5, "musicDetail");
        MusicStat.musicTypeClick(presenter.mPageName, position, presenter.mParams, "Button-MusiClass", musicCategoryBean);
    }

}
