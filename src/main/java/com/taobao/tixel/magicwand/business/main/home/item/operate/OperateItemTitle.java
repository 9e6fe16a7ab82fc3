/*
 * Builds a two-line vertical header: a bold white main title above a smaller grey subtitle, both
 * single-line, ellipsized at the end and indented 12dp from the left. The constructor creates both
 * text views through initView, so render can fill them from an operate part's main and sub title
 * strings any time after construction.
 */
package com.taobao.tixel.magicwand.business.main.home.item.operate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.network.home.pojo.MtopAlibabaTspeditorAppConfigGetResponseData;

public class OperateItemTitle extends LinearLayout {
    public TextView mMainTitle;
    public TextView mSubTitle;

    public OperateItemTitle(Context context) {
        super(context);
        initView();
    }

    /**
     * Overwrites both texts on every call; part must be non-null because its fields are read
     * directly.
     */
    public void render(MtopAlibabaTspeditorAppConfigGetResponseData.OperatePart part) {
        mMainTitle.setText(part.mainTitle);
        mSubTitle.setText(part.subTitle);
    }

    /**
     * The main title is added before the subtitle so the vertical layout stacks it on top.
     */
    public final void initView() {
        setOrientation(VERTICAL);
        initMainTitle();
        initSubTitle();
    }

    public final void initMainTitle() {
        mMainTitle = new TextView(getContext());
        // Plain numbers here are scaled pixels, the TextView default unit, so 16 follows the
        // user's font size setting.
        mMainTitle.setTextSize(16);
        mMainTitle.setTextColor(Color.WHITE);
        mMainTitle.setSingleLine();
        mMainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mMainTitle.setTypeface(Typeface.DEFAULT_BOLD);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp12;
        // The 24dp top margin sets the gap above the whole header, since the main title is its
        // first child.
        lp.topMargin = UIConst.dp24;
        addView(mMainTitle, lp);
    }

    public final void initSubTitle() {
        mSubTitle = new TextView(getContext());
        mSubTitle.setTextSize(9);
        mSubTitle.setTextColor(UIConst.color_666666);
        mSubTitle.setSingleLine();
        mSubTitle.setEllipsize(TextUtils.TruncateAt.END);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only a 2dp gap keeps the subtitle tight under the main title.
        lp.topMargin = UIConst.dp2;
        lp.leftMargin = UIConst.dp12;
        addView(mSubTitle, lp);
    }
}
