/*
 * Builds one folder-list row in code: a square cover thumbnail on the left, then a vertical column
 * with the folder name above its media count, both in white. The constructor creates the child
 * views once, and bindData fills them from a LocalMediaFolder. The same row can therefore be
 * rebound with other folders as it is reused.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.taobao.tixel.magicwand.business.select.data.LocalMediaFolder;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

import java.io.File;

public class LocalVideoFolderItemView extends LinearLayout {
    public ImageView mCoverIv;
    public TextView mNameTv;
    public TextView mNumTv;

    public LocalVideoFolderItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * The cover must be added before the name column, because a horizontal LinearLayout lays out
     * its children in the order they were added.
     */
    public final void initView() {
        setOrientation(HORIZONTAL);
        setPadding(0, UIConst.dp6, 0, UIConst.dp6);
        addCoverView();
        addNameNumView();
    }

    public final void addCoverView() {
        mCoverIv = new ImageView(getContext());
        mCoverIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is a fixed square of dp60 on each side. CENTER_CROP fills it without
        // stretching, so wide or tall images are trimmed.
        LinearLayout.LayoutParams lp = new LayoutParams(UIConst.dp60, UIConst.dp60);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        lp.leftMargin = UIConst.dp12;
        addView(mCoverIv, lp);
    }

    public final void addNameNumView() {
        LinearLayout nameNumLayout = new LinearLayout(getContext());
        nameNumLayout.setOrientation(VERTICAL);
        // MATCH_PARENT width lets the name column take the rest of the row after the fixed-size
        // cover and its left margin.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = UIConst.dp10;
        addView(nameNumLayout, lp);

        mNameTv = new TextView(getContext());
        mNameTv.setTextSize(16);
        mNameTv.setTextColor(Color.WHITE);
        nameNumLayout.addView(mNameTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mNumTv = new TextView(getContext());
        mNumTv.setTextSize(14);
        mNumTv.setTextColor(Color.WHITE);
        LayoutParams nameLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLP.gravity = Gravity.LEFT;
        nameLP.topMargin = UIConst.dp4;
        nameNumLayout.addView(mNumTv, nameLP);
    }


    /**
     * The count and the name are set on every bind. The cover loads through Glide from the first
     * image file only when that path is non-empty. Otherwise an error naming the folder path is
     * logged, and the image view keeps whatever drawable it already held.
     */
    public void bindData(LocalMediaFolder folder) {
        mNumTv.setText(String.valueOf(folder.getMediaNum()));
        mNameTv.setText(folder.getName());
        if (!TextUtils.isEmpty(folder.getFirstImagePath())) {
            Glide.with(mCoverIv.getContext()).load(new File(folder.getFirstImagePath())).into(mCoverIv);
        } else {
            Log.e("FolderItemView","path is empty, path = " + folder.getPath());
        }

    }

}
