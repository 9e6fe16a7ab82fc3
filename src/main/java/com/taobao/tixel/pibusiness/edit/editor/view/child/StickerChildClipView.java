package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * Moves the inherited image view to the top with a small margin and a fixed square size, and
 * reports false from isGestureDriven.
 */
public class StickerChildClipView extends AnimationChildView {

    public StickerChildClipView(@NonNull Context context) {
        super(context);
        // Depends on mImageView already existing, with FrameLayout params, once super(context)
        // returns.
        initLayout();
    }
    private void initLayout(){
        FrameLayout.LayoutParams lpImage = (FrameLayout.LayoutParams)mImageView.getLayoutParams();
        lpImage.gravity = Gravity.TOP;
        lpImage.topMargin = UiStyles.dp2;
        lpImage.width = lpImage.height = UiStyles.dimen22dp;
        mImageView.setLayoutParams(lpImage);
    }

    @Override
    protected boolean isGestureDriven() {
        return false;
    }
}
