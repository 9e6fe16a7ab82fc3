/*
 * Forwards a chosen ratio value first to the presenter's own selection handler, then to the
 * presenter's callback as a ratio change.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

final class PrimaryRatioSelector implements RatioItemView.SelectListener {
    final RatioPresenter owner;

    @Override
    public final void onSelect(int value) {
        owner.onRatioSelected(value);
        owner.getMCallback().onRatioChanged(value);
    }

    PrimaryRatioSelector(RatioPresenter ratioPresenter) {
        this.owner = ratioPresenter;
    }
}
