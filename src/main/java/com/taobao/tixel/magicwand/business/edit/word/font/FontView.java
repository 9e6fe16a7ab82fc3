/*
 * Builds the font panel as a vertical stack: a hidden paid-font tip, the apply-all checkbox, and a
 * four-column grid of font tiles. The adapter is attached only after initView, because the
 * RecyclerView is created there. Checking apply-all writes the global subtitle setting through
 * EditorUtils. The presenter reads the checkbox with isApplyAllChecked and drives the tip and
 * checkbox through the package-private setters.
 */
package com.taobao.tixel.magicwand.business.edit.word.font;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class FontView extends LinearLayout
{
    private RecyclerView mRecyclerView;
    private ApplyAllTextView applyAllView;
    private TextView tipView;

    public FontView(@NonNull Context context, FontAdapter adapter) {
        super(context);
        initView();
        // This must come after initView, since mRecyclerView is null until initRecyclerView runs.
        mRecyclerView.setAdapter(adapter);
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The right padding balances the 12dp left offset that FontSpacingDecoration gives each
        // tile.
        mRecyclerView.setPadding(0, 0, ThemeConstants.dp12, 0);
        mRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new FontSpacingDecoration(this));
        this.addView(mRecyclerView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void initApplyAllView() {
        this.applyAllView = new ApplyAllTextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen16Dp;
        params.topMargin = ThemeConstants.dimen10Dp;
        params.bottomMargin = ThemeConstants.dimen6Dp;
        addView(applyAllView, params);

        applyAllView.setSelected(EditorUtils.isApplyAllSubtitles());
        // A user click stores the new choice as the global apply-to-all-subtitles setting.
        applyAllView.setOnCheckedChangeListener(selected -> applySubtitlesGlobally(selected));
    }

    private void initView() {
        // The add order sets the vertical order: tip, then checkbox, then grid.
        this.setOrientation(LinearLayout.VERTICAL);
        initTipView();
        initApplyAllView();
        initRecyclerView();
    }

    private static void applySubtitlesGlobally(boolean applyGlobally) {
        // 字幕设置为全局生效
        EditorUtils.setApplyAllSubtitles(applyGlobally);
    }

    /**
     * Reads the checkbox's own flag, which the presenter passes along with every font change.
     */
    boolean isApplyAllChecked() {
        return applyAllView.isSelected();
    }

    public void initTipView() {
        tipView = ViewFactory.createTextView(getContext(), ThemeConstants.color7FFFFFFF, 14);
        tipView.setText(R.string.charge_font_tip);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        this.addView(tipView, layoutParams);
        tipView.setVisibility(GONE);
    }

    void showTip() {
        tipView.setVisibility(VISIBLE);
    }

    void setApplyAllSubtitles(boolean autoApplyAllSubtitle) {
        // Uses setSelectState so the stored setting is shown without firing the listener or
        // writing it back.
        applyAllView.setSelectState(autoApplyAllSubtitle);
    }

    void setApplyAllViewVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        applyAllView.setVisibility(visibility);
    }
}
