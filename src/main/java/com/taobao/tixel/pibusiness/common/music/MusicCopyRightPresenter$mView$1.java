package com.taobao.tixel.pibusiness.common.music;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The presenter's animation follows this view's window attachment. It starts when the view is
 * attached and stops when it is detached.
 */
public final class MusicCopyRightPresenter$mView$1 extends FrameLayout {
    final CopyRightPresenter presenter;
    final Context context;

      MusicCopyRightPresenter$mView$1(CopyRightPresenter presenter, Context context, Context superContext) {
        super(superContext);
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CopyRightPresenter.startAnimation(this.presenter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CopyRightPresenter.stopAnimation(this.presenter);
    }
}
