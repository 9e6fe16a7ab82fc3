/*
 * A material grid tile that stacks four children in a frame: a cover image with rounded top
 * corners, a 20dp name strip along the bottom, a centred 16dp state indicator, and a blue outline
 * border hidden by default. The cover's bottom margin leaves room for the strip, so the two meet
 * without overlap. setData fills the name, the cover URL and the visibility of state and border on
 * each bind. reset switches the tile to a cover-only look with all corners rounded.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.rlayout.RoundImageView;

/**
 * 通用素材列表item
 */
public class CommonItemView extends FrameLayout {

    private RoundImageView coverView;
    private TextView nameView;
    private MaterialStateView stateView;
    private View borderView;

    public CommonItemView(Context context) {
        super(context);
        initView();
    }

    private void initCoverView() {
        coverView = new RoundImageView(getContext());
        // Only the first four radii are non-zero, mirroring the name strip where only the last
        // four are, so cover and strip together read as one rounded tile.
        coverView.setBackground(DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color343640, new float[]{ThemeConstants.dp8, ThemeConstants.dp8
                , ThemeConstants.dp8, ThemeConstants.dp8, 0, 0, 0, 0}));
        coverView.setTopLeftRadius(ThemeConstants.dp8);
        coverView.setTopRightRadius(ThemeConstants.dp8);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Matches the name strip height of dp20, so the cover ends where the strip begins.
        params.bottomMargin = ThemeConstants.dp20;
        addView(coverView, params);
    }

    private void initNameView() {
        nameView = ViewFactory.createSingleLineTextView(getContext(), -1, 12);
        nameView.setGravity(Gravity.CENTER);
        nameView.setBackground(DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color484A53, new float[]{0, 0, 0, 0, ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8, ThemeConstants.dp8}));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, ThemeConstants.dp20);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(nameView, params);
    }

    private void initStateView() {
        stateView = new MaterialStateView(getContext());
        // A fixed 16dp square centred over the whole tile, including the name strip area.
        LayoutParams params = new LayoutParams(ThemeConstants.dimen16Dp, ThemeConstants.dimen16Dp);
        params.gravity = Gravity.CENTER;
        addView(stateView, params);
    }

    private void initBorderView() {
        borderView = new View(getContext());
        // Added last so it draws above the cover, name and state views.
        borderView.setBackground(DrawableUtils.getStrokeRectBg(ThemeConstants.dimen7Dp, 4, ThemeConstants.color0091FF));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(borderView, params);
        borderView.setVisibility(GONE);
    }

    private void initView() {
        initCoverView();
        initNameView();
        initStateView();
        initBorderView();
    }

    /**
     * Nothing in this class restores the name strip, the top-only radius or the bottom margin, so
     * a reset tile stays cover-only. The margin is changed on the existing params in place.
     */
    public void reset() {
        nameView.setVisibility(GONE);
        coverView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color343640, ThemeConstants.dp8));
        coverView.setRadius(ThemeConstants.dp8);
        LayoutParams params = (LayoutParams) coverView.getLayoutParams();
        params.bottomMargin = 0;
    }

    public void setCoverViewBg(Drawable drawable) {
        coverView.setBackground(drawable);
    }

    public void setImageResource(@Nullable Integer resId) {
        // A null id is mapped to 0 because the Integer must be unboxed to an int.
        coverView.setImageResource(resId != null ? resId : 0);
    }

    public void setNameViewBg(Drawable backgroundDrawable) {
        nameView.setBackground(backgroundDrawable);
    }

    /**
     * The avatar argument is shown as the tile's name text; materialCover is loaded as the cover
     * image URL.
     */
    public void setData(String avatar, String materialCover, boolean showState, boolean borderVisible) {
        nameView.setText(avatar);
        ImageSupport.setImageUrl(coverView, materialCover);
        // The state view uses INVISIBLE while the border uses GONE. In a frame neither choice
        // moves the sibling views.
        stateView.setVisibility(showState ? VISIBLE : INVISIBLE);
        borderView.setVisibility(borderVisible ? VISIBLE : GONE);
    }
}
