/*
 * Adapts the ratio-tile listener for RatioPresenter by sending each selected value to
 * RatioPresenter.selectRatio together with the presenter held at construction.
 */
package com.taobao.tixel.pibusiness.edit.ratio;

import kotlin.Metadata;

@Metadata
final class RatioSelectForwarder
        implements RatioItemView.OnRatioSelectListener {
    final RatioPresenter presenter;

    RatioSelectForwarder(RatioPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onRatioSelected(int ratio) {
        RatioPresenter.selectRatio(presenter, ratio);
    }
}
