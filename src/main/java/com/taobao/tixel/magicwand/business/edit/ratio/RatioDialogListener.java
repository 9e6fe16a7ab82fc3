/*
 * Ratio presenter listener with one extra notice for the final selection.
 */
package com.taobao.tixel.magicwand.business.edit.ratio;

public interface RatioDialogListener extends RatioPresenter.RatioListener {
    void onRatioSelected(boolean emptyArea);
}
