/*
 * A slot view for one clip, with three visual states held in mState: 0 empty, 1 focused and 2
 * filled with an image. setFocus moves 0 to 1, setImage moves 1 to 2, setUnFocus moves 1 back to
 * 0, and clearSelected moves 2 back to 0. Any call made in another state is ignored, so a filled
 * slot must be cleared before it can be focused again. Duration and index texts are set
 * independently of the state.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.config.PickConfig;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MediaHolderView extends FrameLayout {

    /**
     * Readable from outside the class. The transition methods keep it in step with the mask
     * background, text colors and delete view.
     */
    public int mState = 0;// 0 - normal, 1 - focusing, 2 - image set

    private TUrlImageView    mIvThumbnail;
    private TextView mTvDuration;
    private TextView mTvIndex;
    private View mVMask;
    /**
     * Exposed publicly. It is visible only while the slot is in state 2 and invisible in the other
     * states.
     */
    public  View     deleteView;

    public MediaHolderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(AppResources.LayoutResources.lay_template_mediapick_holder, this, true);

        mIvThumbnail = findViewById(AppResources.IdResources.iv_thumbnail);
        mTvDuration = findViewById(AppResources.IdResources.tv_duration);
        mTvIndex = findViewById(AppResources.IdResources.tv_index);
        mVMask = findViewById(AppResources.IdResources.v_mask);
        deleteView = findViewById(AppResources.IdResources.v_delete);

        // mState starts at 0, so this call has effect only when the state is 1. The initial look
        // comes from the inflated layout.
        setUnFocus();
    }

    public void clearSelected() {
        if (mState != 2) {
            return;
        }
        mState = 0;
        // Here the thumbnail is cleared with setImageUrl(null), while setUnFocus clears it with
        // setImageBitmap(null).
        mIvThumbnail.setImageUrl(null);
        mVMask.setBackgroundResource(AppResources.DrawableResources.dw_template_mediapick_holder_normal);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#80FFFFFF"));
        deleteView.setVisibility(View.INVISIBLE);
    }

    public void setDuration(String duration) {
        mTvDuration.setText(duration);
    }

    public void setFocus() {
        if (mState != 0) {
            return;
        }
        mState = 1;
        mVMask.setBackgroundResource(AppResources.DrawableResources.dw_template_mediapick_holder_focus);
        mTvDuration.setTextColor(Color.BLACK);
        mTvIndex.setTextColor(Color.BLACK);
        deleteView.setVisibility(View.INVISIBLE);
    }

    public void setImage(String url) {
        if (mState != 1) {
            return;
        }
        mState = 2;
        mIvThumbnail.setImageUrl(url, PickConfig.processors);
        mVMask.setBackgroundResource(AppResources.DrawableResources.dw_template_mediapick_holder_seted);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#B3FFFFFF"));
        deleteView.setVisibility(View.VISIBLE);
    }

    public void setIndexText(String text) {
        mTvIndex.setText(text);
    }

    public void setUnFocus() {
        if (mState != 1) {
            return;
        }
        mState = 0;
        mIvThumbnail.setImageBitmap(null);
        mVMask.setBackgroundResource(AppResources.DrawableResources.dw_template_mediapick_holder_normal);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#80FFFFFF"));
        deleteView.setVisibility(View.INVISIBLE);
    }
}
