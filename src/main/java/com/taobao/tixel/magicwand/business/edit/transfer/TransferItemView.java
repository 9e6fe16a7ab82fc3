/*
 * Renders one transition choice as a 60dp cover with a name below it. It also carries a
 * placeholder for entries without material, a small loading indicator and a red selection border.
 * Views stack in add order, so the placeholder sits over the cover and the border over both.
 * bindData fills everything from one TransferData, styles selection from its current-value flag
 * and sends taps to the callback with that same data object.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.material.MaterialStateView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.EmptySettingView;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

public class TransferItemView extends FrameLayout {

    public ImageView mIvTransition;
    public TextView mTvName;
    public View mBorderView;
    public EmptySettingView mEmptySettingView;
    public MaterialStateView mMaterialStateView;
    public OnItemViewCallback mCallback;

    public TransferItemView(Context context, OnItemViewCallback callback) {
        super(context);
        mCallback = callback;
        initView();
    }

    /**
     * The call order is the drawing order in this FrameLayout; moving initBorderView earlier would
     * let later children cover the border.
     */
    public final void initView() {
        initCoverView();
        initEmptySettingView();
        initTextView();
        addMaterialStateView();
        initBorderView();
    }

    public final void initCoverView() {
        mIvTransition = new ImageView(getContext());
        mIvTransition.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(UIConst.dp60, UIConst.dp60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mIvTransition, layoutParams);
    }

    public final void initTextView() {
        mTvName = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        mTvName.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mTvName, layoutParams);
    }

    public final void initEmptySettingView() {
        mEmptySettingView = new EmptySettingView(getContext());
        LayoutParams layoutParams = new LayoutParams(UIConst.dp60, UIConst.dp60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mEmptySettingView, layoutParams);
    }

    public final void addMaterialStateView() {
        mMaterialStateView = new MaterialStateView(getContext());
        LayoutParams layoutParams = new LayoutParams(UIConst.dp16, UIConst.dp16);
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.rightMargin = UIConst.dp14;
        layoutParams.bottomMargin = UIConst.dp26;
        addView(mMaterialStateView, layoutParams);
    }

    /**
     * Starts hidden; setItemSelected is the only place here that shows it.
     */
    public final void initBorderView() {
        mBorderView = new View(getContext());
        mBorderView.setBackground(DrawableBgUtil.getStrokeRectBg(UIConst.dp3, UIConst.dp1, UIConst.color_FB393F));
        LayoutParams layoutParams = new LayoutParams(UIConst.dp60, UIConst.dp60);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(mBorderView, layoutParams);
        mBorderView.setVisibility(GONE);
    }

    /**
     * A null material detail marks the empty entry. Its name comes from the string resource, and
     * the placeholder is shown instead of a loaded logo.
     */
    public void bindData(TransferData data) {
        if (data.mMaterialDetail != null) {
            mTvName.setText(data.mMaterialDetail.getName());
            // The same 3dp corner transform is registered for plain images and, through
            // WebpDrawableTransformation, for animated WebP logos. optionalTransform skips
            // resource types it cannot handle instead of failing the load.
            RoundedCorners roundCorners = new RoundedCorners(UIConst.dp3);
            RequestOptions requestOptions = new RequestOptions().optionalTransform(roundCorners);
            RequestOptions options = requestOptions.optionalTransform(WebpDrawable.class,
                                                                     new WebpDrawableTransformation(roundCorners));
            Glide.with(getContext()).load(data.mMaterialDetail.getLogoUrl()).apply(options).into(mIvTransition);
            mEmptySettingView.setVisibility(View.GONE);
        } else {
            mTvName.setText(R.string.without);
            mEmptySettingView.setVisibility(View.VISIBLE);

        }
        setItemSelected(data.mIsCurValue);
        // Each bind replaces the listener, so a reused view reports the most recently bound data.
        setOnClickListener(v -> {
            if (mCallback != null) {
                mCallback.onTransferItemClick(data);
            }
        });

        // Loading state is set only during bind, so a change to mIsLoading needs another bindData
        // call to show.
        mMaterialStateView.setVisibility(data.mIsLoading ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Selected items get a red name that matches the border's stroke colour, plus a visible
     * border. Unselected items go back to white text and a hidden border.
     */
    private void setItemSelected(boolean isSelected) {
        mTvName.setTextColor(isSelected ? UIConst.color_FB393F : Color.WHITE);
        mBorderView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    public interface OnItemViewCallback {
        void onTransferItemClick(TransferData data);
    }
}
