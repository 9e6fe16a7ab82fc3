/*
 * Click handler bound to one presenter and one bean. It first selects the bean through
 * LivePresenter, then calls onItemRemoved on the presenter's callback, passing the presenter's
 * hashCode.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.view.View;

import com.taobao.tixel.magicwand.common.network.live.LiveBean;

final class LiveCheckedClickListener implements View.OnClickListener {
    final LiveBean bean;

    final LivePresenter owner;

    LiveCheckedClickListener(LivePresenter livePresenter, LiveBean liveBean) {
        this.owner = livePresenter;
        this.bean = liveBean;
    }

    @Override
    public final void onClick(View view) {
        LivePresenter.selectItem(owner, bean);
        LivePresenter.getCallback(owner).onItemRemoved(owner.hashCode());
    }
}
