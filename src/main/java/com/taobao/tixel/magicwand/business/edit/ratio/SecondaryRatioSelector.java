package com.taobao.tixel.magicwand.business.edit.ratio;

final class SecondaryRatioSelector implements RatioItemView.SelectListener {
    final RatioPresenter owner;

    @Override
    public final void onSelect(int value) {
        // The presenter records the new scale type first, then the callback is told about it.
        RatioPresenter.onScaleTypeSelected(owner, value);
        owner.getCallback().onScaleTypeChanged(value);
    }

    SecondaryRatioSelector(RatioPresenter ratioPresenter) {
        this.owner = ratioPresenter;
    }
}
