/*
 * A non-interactive clip view showing a fixed effect icon. It turns gestures off, moves the title
 * to dimen48Dp so it clears the icon, shrinks the image to a dimen22Dp square and sets the effect
 * drawable, which also makes the image visible. initLayout reads titleView and mImageView right
 * after super(context), so both must exist once the parent constructor returns.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class EffectChildClipView extends DefaultChildClipView {

    public EffectChildClipView(@NonNull Context context) {
        super(context);
        initLayout();
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    private void initLayout() {
        FrameLayout.LayoutParams titleLp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        titleLp.leftMargin = ThemeConstants.dimen48Dp;
        titleView.setLayoutParams(titleLp);

        FrameLayout.LayoutParams imageLp = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        imageLp.height = imageLp.width = ThemeConstants.dimen22Dp;
        mImageView.setLayoutParams(imageLp);

        setImageResource(R.drawable.ic_editor_menu_effect);
    }
}
