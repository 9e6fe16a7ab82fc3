package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * Turns the default clip view into an effect clip. It shrinks the image to a small square, moves
 * the title to its right, sets the effect icon and reports false from isGestureDriven.
 */
public class EffectChildClipView extends DefaultChildClipView {

    @Override
    protected boolean isGestureDriven() {
        return false;
    }

    public EffectChildClipView(@NonNull Context context) {
        super(context);
        // Uses titleView and mImageView, so it depends on both having been created by the time
        // super(context) returns.
        initLayout();
    }
    private void initLayout(){
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)titleView.getLayoutParams();
        lp.leftMargin = UiStyles.dimen48dp;
        titleView.setLayoutParams(lp);
        FrameLayout.LayoutParams lpImage = (FrameLayout.LayoutParams)mImageView.getLayoutParams();
        lpImage.width = lpImage.height = UiStyles.dimen22dp;
        mImageView.setLayoutParams(lpImage);
        // setImageResource makes the image visible; the title keeps its own visibility.
        setImageResource(AppResources.DrawableRes2.ic_editor_menu_effect);
    }
}
