/*
 * Builds the header row of the user's works section: a bold white hint on the left and a grey
 * "more" link on the right. Tapping the link asks the supplied ITabChangeAction to switch to the
 * tab at TabIndicator.TEMPLATE_ME_TAB_INDEX, passing the me_draft string; render replaces the hint
 * text with that same string.
 */
package com.taobao.tixel.magicwand.business.main.home.item.mywork;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.TabIndicator;
import com.taobao.tixel.magicwand.business.main.delegate.ITabChangeAction;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

class MyWorksItemTitle extends FrameLayout {

    private TextView mMyWorkHint;

    MyWorksItemTitle(Context context, ITabChangeAction callback) {
        super(context);
        initView(callback);
    }

    /**
     * Replaces the fixed hint set at construction with the me_draft string resource.
     */
    void render(int moduleCount) {
        String txt = getResources().getString(R.string.me_draft);
        mMyWorkHint.setText(txt);
    }

    private void initView(ITabChangeAction callback) {

        initMyWorkHint();
        initMoreEntry(callback);
    }

    private void initMyWorkHint() {
        mMyWorkHint = new TextView(getContext());
        mMyWorkHint.setTextSize(16);
        mMyWorkHint.setTextColor(Color.WHITE);
        mMyWorkHint.setTypeface(Typeface.DEFAULT_BOLD);
        mMyWorkHint.setText("我的作品");
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = UIConst.dp12;
        lp.topMargin = UIConst.dp24;
        addView(mMyWorkHint, lp);
    }

    private void initMoreEntry(ITabChangeAction callback) {
        TextView tvMore = new TextView(getContext());
        tvMore.setText("更多 >");
        tvMore.setTextSize(14);
        tvMore.setTextColor(UIConst.color_666666);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The link is pinned to the end edge and centred vertically, while the hint is placed by
        // left and top margins, so the two are aligned by different rules.
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        lp.rightMargin = UIConst.dp12;
        addView(tvMore, lp);
        // The callback is captured by the click lambda, so a null callback only fails when the
        // link is tapped, not at construction.
        tvMore.setOnClickListener(v -> callback.naviTab(TabIndicator.TEMPLATE_ME_TAB_INDEX, getResources().getString(R.string.me_draft)));
    }
}
