/*
 * Draws one top-video favorite as a rounded, center-cropped cover with a white 12dp duration label
 * pinned to its bottom-left corner. The cover width is fixed from the screen width, and its height
 * comes from the aspect ratio at index 0. setData loads the cover through Glide, formats the
 * duration and installs a click handler that forwards the bound position to the
 * TopFavoriteClickListener.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.topdetail.VideoInfo;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public class TopFavoriteItemView extends FrameLayout {

    protected RoundedImageView coverImage;
    protected TextView durationText;

    /**
     * Computed once when the class loads. For example, a 1080px screen with dp12 at 36px gives
     * (1080 - 108) / 2 = 486px, and later changes in screen width do not update it.
     */
    protected final static int itemWidth = (ScreenUtils.getScreenWidth() - ThemeConstants.dp12 * 3) / 2;

    private final TopFavoriteClickListener clickListener;

    public TopFavoriteItemView(@NonNull Context context, TopFavoriteClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        initCover();
        initDuration();
    }

    private void initCover() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setCornerRadius(ThemeConstants.dimen6Dp);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height divides the width by the ratio returned for index 0 and truncates the result
        // to an int.
        addView(coverImage, itemWidth, (int) (itemWidth / AspectRatioHelper.indexToRatio(0)));
    }

    private void initDuration() {
        durationText = new TextView(getContext());
        durationText.setTextColor(Color.WHITE);
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        FrameLayout.LayoutParams durationLP = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        durationLP.gravity = Gravity.START | Gravity.BOTTOM;
        durationLP.leftMargin = ThemeConstants.dimen10Dp;
        durationLP.bottomMargin = ThemeConstants.dimen10Dp;
        addView(durationText, durationLP);
    }

    private void onItemClicked(int position, View v) {
        // With a null listener, taps are ignored.
        if (clickListener != null) {
            clickListener.onItemClick(position);
        }
    }

    public void setData(VideoInfo videoInfo, int position) {
        Glide.with(this).load(videoInfo.getCover()).into(coverImage);
        // videoDuration is parsed as a whole number and multiplied by 1000 before formatting;
        // Long.parseLong throws NumberFormatException for null, empty or non-integer text.
        durationText.setText(TimeUtils2.formatDuration(Long.parseLong(videoInfo.videoDuration) * 1000));
        // The click handler is replaced on every bind, so a recycled view reports its latest
        // position rather than an old one.
        setOnClickListener((view) -> {
            onItemClicked(position, view);
        });
    }
}
