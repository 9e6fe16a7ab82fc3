/*
 * Builds a horizontal row with a 60dp center-cropped cover image on the left and, beside it, a
 * column with a white name line above a smaller white count line. The constructor creates all
 * child views once. bindData then fills them from a FolderBean, so the same row can be bound again
 * with new data without rebuilding its views.
 */
package com.taobao.tixel.magicwand.business.select.base.classify;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.business.select.base.model.bean.FolderBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.io.File;

class LocalVideoFolderItemView extends LinearLayout {

    private TextView mNumTv;

    private TextView mNameTv;

    private ImageView mCoverIv;

    public LocalVideoFolderItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setPadding(0, UIConst.dp6, 0, UIConst.dp6);
        // The cover is added first so it sits at the left of the horizontal row.
        addCoverView();
        addNameNumView();
    }

    private void addCoverView() {
        mCoverIv = new ImageView(getContext());
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams coverIvLP = new LayoutParams(UIConst.dp60, UIConst.dp60);
        coverIvLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        coverIvLP.leftMargin = UIConst.dp12;
        addView(mCoverIv, coverIvLP);
    }

    private void addNameNumView() {
        LinearLayout nameNumLl = new LinearLayout(getContext());
        nameNumLl.setOrientation(VERTICAL);
        // The column fills the width left over after the cover and its margin.
        LayoutParams nameNumLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameNumLp.gravity = Gravity.CENTER_VERTICAL;
        nameNumLp.leftMargin = UIConst.dp10;
        addView(nameNumLl, nameNumLp);
        mNameTv = new TextView(getContext());
        mNameTv.setTextSize(16);
        mNameTv.setTextColor(Color.WHITE);
        nameNumLl.addView(mNameTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mNumTv = new TextView(getContext());
        mNumTv.setTextSize(14);
        mNumTv.setTextColor(Color.WHITE);
        LayoutParams numTvLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numTvLP.gravity = Gravity.LEFT;
        numTvLP.topMargin = UIConst.dp4;
        nameNumLl.addView(mNumTv, numTvLP);
    }

    /**
     * p must be non-null. An empty or null path logs an error and skips the Glide load, leaving
     * whatever image the cover already shows.
     */
    public void bindData(FolderBean p) {
        mNumTv.setText(String.valueOf(p.count));
        mNameTv.setText(p.bucketName);
        if (!TextUtils.isEmpty(p.path)) {
            // Loading from a File makes Glide read the local path as a file.
            Glide.with(mCoverIv.getContext()).load(new File(p.path)).into(mCoverIv);
        } else {
            Log.e("FolderItemView", "path is empty, path = " + p.path);
        }
    }
}
