/*
 * Adapts the ratio-tile listener for RatioPresenter by sending each selected value to
 * RatioPresenter.selectScaleType together with the presenter held at construction.
 */
package com.taobao.tixel.pibusiness.edit.ratio;

import kotlin.Metadata;

@Metadata
final class RatioResetForwarder
        implements RatioItemView.OnRatioSelectListener {
    final RatioPresenter presenter;

    RatioResetForwarder(RatioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onRatioSelected(int ratio) {
        RatioPresenter.selectScaleType(presenter, ratio);
    }
}
