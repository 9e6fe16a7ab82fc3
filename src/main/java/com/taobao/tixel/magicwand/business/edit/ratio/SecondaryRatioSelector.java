/*
 * Forwards a chosen scale type first to the presenter's scale selection handler, then to its
 * callback as a scale type change.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

final class SecondaryRatioSelector implements RatioItemView.SelectListener {
    final RatioPresenter owner;

    @Override
    public final void onSelect(int value) {
        owner.onScaleTypeSelected(value);
        owner.getMCallback().onScaleTypeChanged(value);
    }

    SecondaryRatioSelector(RatioPresenter ratioPresenter) {
        this.owner = ratioPresenter;
    }
}
