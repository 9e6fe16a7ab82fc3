/*
 * Shows one filter choice as a frame with a rounded cover image at the top, the filter name at the
 * bottom and a small state indicator at the lower right. The constructor builds all three child
 * views, so bindData can fill them at once. bindData loads the name and logo from the material
 * details, shows the indicator only while the filter is loading, and hands the bound data to the
 * callback on click.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

public class FilterItemView extends FrameLayout {

    public RoundedImageView mIvFilter;
    public TextView mTvName;
    public MaterialStateView mMaterialStateView;
    public OnItemViewCallback mCallback;

    public interface OnItemViewCallback {
        void onFilterItemClick(FilterData itemData);
    }

    public FilterItemView(Context context, OnItemViewCallback callback) {
        super(context);

        mCallback = callback;

        initView();
    }


    /**
     * Children are added in this order, so the state view, added last, draws above the cover and
     * the name.
     */
    public final void initView() {
        initCoverView();
        initNameView();
        addMaterialStateView();
    }

    /**
     * init the cover imageView at the top center of layout
     */
    public final void initCoverView() {
        mIvFilter = new RoundedImageView(getContext());

        mIvFilter.setCornerRadius(UIConst.dp3);
        mIvFilter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is a fixed 60 dp square; CENTER_CROP fills it and crops overflow.
        LayoutParams lp = new LayoutParams(UIConst.dp60, UIConst.dp60);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mIvFilter, lp);
    }

    /**
     * init name TextView at the bottom of the item.
     */
    public final void initNameView() {
        mTvName = ViewFactory.createSingleLineTextView(
                getContext(), Color.WHITE, 12);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        addView(mTvName, lp);
    }

    /**
     * set material state view in the bottom right corner of the item
     */
    public final void addMaterialStateView() {
        mMaterialStateView = new MaterialStateView(getContext());

        LayoutParams lp = new LayoutParams(UIConst.dp16, UIConst.dp16);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.rightMargin = UIConst.dp8;
        // The bottom margin lifts the indicator above the name text so the two do not overlap.
        lp.bottomMargin = UIConst.dp22;

        addView(mMaterialStateView, lp);
    }

    public void bindData(final FilterData filterData) {
        mTvName.setText(filterData.mMaterialDetail.getName());
        ImageSupport.setImageUrl(mIvFilter, filterData.mMaterialDetail.getLogoUrl());

        // The listener captures this filterData; rebinding the view replaces it, so a reused view
        // reports its current item.
        setOnClickListener(l -> {
            if (mCallback != null) {
                mCallback.onFilterItemClick(filterData);
            }
        });
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when loading ends.
        mMaterialStateView.setVisibility(filterData.mIsLoading ? VISIBLE : INVISIBLE);
    }
}
