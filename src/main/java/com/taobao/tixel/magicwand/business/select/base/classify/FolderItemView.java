/*
 * One row of the folder list, built in code: a square cover on the left and, beside it, a column
 * with the bucket name above its item count. The adapter reuses rows, so bind rewrites every
 * field. With no path, bind also clears the cover so an earlier image is not left behind.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.business.select.base.model.bean.MediaBucketBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

import java.io.File;

class FolderItemView extends LinearLayout {

    private ImageView mCoverIv;
    private TextView mNameTv;
    private TextView countTv;

    public FolderItemView(Context context) {
        super(context);
        initView();
    }

    private void initCoverView() {
        mCoverIv = new ImageView(getContext());
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is a fixed 60dp square, center-cropped and 12dp from the left edge.
        LayoutParams params = new LayoutParams(ThemeConstants.dp60, ThemeConstants.dp60);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dp12;
        addView(mCoverIv, params);
    }

    private void initNameAndCount() {
        LinearLayout nameLinear = new LinearLayout(getContext());
        nameLinear.setOrientation(VERTICAL);
        // MATCH_PARENT width lets the text column take the row width left over after the cover.
        LayoutParams nameLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameLp.gravity = Gravity.CENTER_VERTICAL;
        nameLp.leftMargin = ThemeConstants.dimen10Dp;
        addView(nameLinear, nameLp);

        mNameTv = new TextView(getContext());
        // Sizes are in dip rather than sp, so the text does not grow with the system font scale.
        mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mNameTv.setTextColor(Color.WHITE);
        nameLinear.addView(mNameTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        countTv = new TextView(getContext());
        countTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        countTv.setTextColor(Color.WHITE);

        LinearLayout.LayoutParams countLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countLp.gravity = Gravity.LEFT;
        countLp.topMargin = ThemeConstants.dimen4Dp;
        nameLinear.addView(countTv, countLp);
    }

    private void initView() {
        this.setOrientation(HORIZONTAL);
        setPadding(0, ThemeConstants.dimen6Dp, 0, ThemeConstants.dimen6Dp);
        // The cover must be added before the text column, since LinearLayout places children in
        // the order they were added.
        initCoverView();
        initNameAndCount();
    }

    /**
     * Binds the name, count and cover. An empty or null path logs, cancels any pending load and
     * clears the cover left from an earlier binding.
     */
    public void bind(MediaBucketBean item) {
        // The count is turned into a String because setText with an int would look it up as a
        // string resource id.
        countTv.setText(String.valueOf(item.count));
        mNameTv.setText(item.bucketName);

        if (!TextUtils.isEmpty(item.path)) {
            Glide.with(mCoverIv.getContext())
                    .load(new File(item.path))
                    .into(mCoverIv);
        } else {
            Log.e("FolderItemView", "path is empty, path = " + item.path);
            Glide.with(mCoverIv.getContext()).clear(mCoverIv);
            mCoverIv.setImageDrawable(null);
        }
    }

}
