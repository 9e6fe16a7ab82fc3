/*
 * Sticker variant of AnimationChildView that turns gestures off and pins the inherited image view
 * to the top, with a 2dp margin, at 22dp square.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class StickerChildClipView extends AnimationChildView {
    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    public StickerChildClipView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    private void initLayout() {
        // The cast requires the inherited mImageView to already hold FrameLayout.LayoutParams once
        // the super constructor returns; any other params type throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP;
        layoutParams.topMargin = ThemeConstants.dp2;
        layoutParams.width = ThemeConstants.dimen22Dp;
        layoutParams.height = ThemeConstants.dimen22Dp;
        mImageView.setLayoutParams(layoutParams);
    }
}
