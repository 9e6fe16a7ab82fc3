/*
 * Compact sticker track that puts a small rounded logo for each sticker clip at that clip's start
 * time across the view width. setTrackData stores the data through the superclass and then
 * rebuilds the logos after a 100 ms delay, so the measured width is read when the posted task runs
 * rather than during the call. Each rebuild clears all child views first, so repeated calls
 * replace the logos instead of stacking them.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view.child;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerModel;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerTextData;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.util.List;

public class StickerChildTrackMinView extends AbsChildTrackMinView {

    public StickerChildTrackMinView(Context context) {
        super(context);
    }

    private void loadLogo(String logoUrl, ImageView imageView) {
        // A null or empty URL returns early and leaves the ImageView, which is already added,
        // blank.
        if (TextUtils.isEmpty(logoUrl)) {
            return;
        }
        // The same 3dp rounding is applied to still bitmaps and, through
        // GifDrawableTransformation, to animated GIF frames.
        Transformation<Bitmap> multiTransform = new RoundedCorners(
                ThemeConstants.dimen3Dp);
        RequestOptions options = new RequestOptions()
                .transform(multiTransform)
                .optionalTransform(GifDrawable.class
                        , new GifDrawableTransformation(multiTransform));
        Glide.with(getContext())
                .load(logoUrl)
                .apply(options)
                .into(imageView);
    }

    private void addStickerViews(List<BaseTrack> data) {
        removeAllViews();

        // Views are already cleared by this point. The guard tests the same data argument that the
        // loop walks.
        if (null == data || data.isEmpty()) {
            return;
        }

        int width = getMeasuredWidth();

        for (BaseTrack baseTrack : data) {
            // Every track must be a StickerModel and each of its clips a StickerTextData; any
            // other type throws ClassCastException.
            StickerModel stickerModel = (StickerModel) baseTrack;

            for (Clip clip : stickerModel.getClipList()) {
                StickerTextData stickerTextData = (StickerTextData) clip;

                float timelineProgress = stickerTextData.getStartTimeUs() * 1.0f / this.totalDuration;

                ImageView logo = new ImageView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ThemeConstants.dimen18Dp,
                        ThemeConstants.dimen18Dp);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                // For example, width 600 and a sticker starting at 2,000,000 of a 10,000,000 total
                // give progress 0.2 and a margin of 120 plus dimen4Dp; only the start time is
                // used.
                layoutParams.leftMargin = (int) (width * timelineProgress) + ThemeConstants.dimen4Dp;
                addView(logo, layoutParams);
                loadLogo(stickerTextData.getLogoUrl(), logo);
            }
        }
    }

    private void refreshStickers(List trackData) {
        addStickerViews(trackData);
    }

    @Override
    public void setTrackData(long totalDuration, List<BaseTrack> data) {
        super.setTrackData(totalDuration, data);
        // The lambda captures this call's data argument, so two quick calls each schedule their
        // own rebuild and the one that runs last decides the logos shown.
        postDelayed(() -> refreshStickers(data), 100);
    }
}
