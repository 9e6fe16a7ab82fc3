/*
 * Builds a module header in code: a white title near the top left, an optional grey subtitle, and
 * an optional "more" label at the right edge. The constructor creates all three views once, and
 * bind fills them from a HomeModule. bind can be called again for another module, so it resets the
 * subtitle's and the "more" label's visibility and click listener each time. Tapping "more" passes
 * the module's more.action to HomeConfigAction.handleAction, along with the ProgressListener given
 * at construction.
 */
package com.taobao.tixel.magicwand.business.main.home.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.main.callbacks.ProgressListener;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigAction;
import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class CommonItemTitle extends FrameLayout {

    private TextView titleView;
    private TextView subTitleView;
    private TextView moreView;
    /**
     * Held only so a "more" tap can forward it to HomeConfigAction.handleAction.
     */
    private final ProgressListener actionListener;

    public CommonItemTitle(@NonNull Context context, ProgressListener actionListener) {
        super(context);
        this.actionListener = actionListener;
        initView();
    }

    /**
     * Passes moduleId as both the module id and the card id, since the header has no card of its
     * own. Only reached through the listener bind installs when module.more is non-null, so
     * module.more is set here.
     */
    private void onMoreClick(HomeConfigResponseData.HomeModule module, View v) {
        HomeConfigAction.handleAction(getContext(), module.moduleId, module.moduleId, module.more.action, actionListener);
    }

    private void initSubTitle() {
        subTitleView = new TextView(getContext());
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        subTitleView.setTextColor(ThemeConstants.color666666);
        subTitleView.setSingleLine();
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        // Starts hidden so a header with no subtitle takes no space; bind shows it only when the
        // module has a non-empty subtitle.
        subTitleView.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen52Dp;
        params.leftMargin = ThemeConstants.dp12;
        addView(subTitleView, params);
    }

    private void initMoreButton() {
        moreView = new TextView(getContext());
        moreView.setText(R.string.more);
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        moreView.setTextColor(ThemeConstants.color666666);
        // Hidden until bind sees a module with a non-null more entry.
        moreView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the label to the right edge, centred vertically in the header, independent of the
        // title's margins.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        params.rightMargin = ThemeConstants.dp12;
        addView(moreView, params);
    }

    private void initTitle() {
        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dp24;
        params.leftMargin = ThemeConstants.dimen18Dp;
        addView(titleView, params);
    }

    /**
     * The add order sets the child order in the frame: title, then subtitle, then the "more"
     * label.
     */
    private void initView() {
        initTitle();
        initSubTitle();
        initMoreButton();
    }

    public void bind(HomeConfigResponseData.HomeModule module) {
        titleView.setText(module.title);
        // TextUtils.isEmpty treats null and "" the same, so both hide the subtitle.
        if (!TextUtils.isEmpty(module.subTitle)) {
            subTitleView.setVisibility(VISIBLE);
            subTitleView.setText(module.subTitle);
        } else {
            // The view can be rebound, so the subtitle is hidden explicitly here; otherwise it
            // would keep a previous module's text.
            subTitleView.setVisibility(GONE);
        }
        if (module.more != null) {
            moreView.setVisibility(VISIBLE);
            // The lambda keeps this module until the view is bound again.
            moreView.setOnClickListener(v -> onMoreClick(module, v));
        } else {
            // Clearing the listener drops the earlier module's action, so a hidden label can't
            // fire a stale tap.
            moreView.setVisibility(GONE);
            moreView.setOnClickListener(null);
        }
    }
}
