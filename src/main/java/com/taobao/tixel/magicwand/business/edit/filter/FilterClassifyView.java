/*
 * The filter dialog body, a FrameLayout that stacks a category pager near the top with an
 * intensity label, a 0–100 seek bar starting at 100 and an apply-to-all checkbox along the bottom.
 * The content is built by getContentView, so the constructor only wires what needs its own
 * arguments: the page-change listener, the title row and the fixed height. Checkbox toggles,
 * action buttons and seek bar events leave through FilterClassifyViewListener.
 */
package com.taobao.tixel.magicwand.business.edit.filter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
import com.taobao.tixel.magicwand.common.view.CommonCheckBox;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.marvelplayer.AppCompatSeekBar;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;

public class FilterClassifyView extends BottomDialogBaseView {

    public interface FilterClassifyViewListener extends PresenterBottomDialog.OnDialogCloseListener {

        void onApplyToAllChanged(boolean check);

        void onIntensityChanged(int value);

    }

    /**
     * Created in initContentView. It must exist before the constructor body adds the title row and
     * sets its height.
     */
    private FrameLayout mContentView;

    FilterClassifyViewListener listener;

    /**
     * Like the other views, this field has no initializer, so the instance built during
     * construction is not reset by field initialization.
     */
    private CommonViewPager viewPager;

    private CommonCheckBox applyAllCheckBox;

    private AppCompatSeekBar intensitySeekBar;

    private ViewPager.OnPageChangeListener mPageChangeListener;

    FilterClassifyView(@NonNull Context context,
                       ViewProvider viewProvider,
                       FilterClassifyViewListener listener,
                       ViewPager.OnPageChangeListener pageChangeListener) {
        super(context);
        this.listener = listener;
        mPageChangeListener = pageChangeListener;
        // The pager was built inside super(context), before this field was set.
        viewPager.addOnPageChangeListener(mPageChangeListener);
        // The title row goes to the top of the frame at full width (-1) and wrap-content height
        // (-2).
        mContentView.addView(viewProvider.getView(), -1, -2);
        // mContentView must already carry FrameLayout.LayoutParams here, or the cast in
        // adjustHeight fails.
        adjustHeight();
        showCompleteButton();

    }

    private void initContentView() {

        mContentView = new FrameLayout(getContext());
        // The order sets the drawing order: later children of a FrameLayout are drawn above
        // earlier ones.
        initViewPager();

        addIntensityLabel();

        addSeekBar();

        addApplyCheckBox();

    }

    private void addApplyCheckBox() {
        applyAllCheckBox = new CommonCheckBox(getContext());
        applyAllCheckBox.setTextColor(0xFFFFFFFF);
        applyAllCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        applyAllCheckBox.setText(R.string.apply_to_whole);
        applyAllCheckBox.setOnClickListener(this::onApplyCheckClick);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        // The checkbox sits bottom-right, while the label and seek bar take the bottom-left of the
        // same band.
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = ThemeConstants.dimen10Dp;
        lp.rightMargin = ThemeConstants.dimen16Dp;
        mContentView.addView(applyAllCheckBox, lp);
    }

    private void addIntensityLabel() {
        TextView textView = ViewFactory.createSingleLineTextView(getContext(), 0xFFFFFFFF, 12);
        textView.setText(R.string.intensity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = ThemeConstants.dimen10Dp;
        lp.leftMargin = ThemeConstants.dp20;
        mContentView.addView(textView, lp);
    }

    private void adjustHeight() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = ThemeConstants.dimen164Dp;
        mContentView.setLayoutParams(lp);
    }

    private void addSeekBar() {
        intensitySeekBar = new AppCompatSeekBar(getContext());
        intensitySeekBar.setPadding(ThemeConstants.dimen16Dp, 0, ThemeConstants.dimen16Dp, 0);
        intensitySeekBar.setMax(100);
        intensitySeekBar.setProgress(100);
        intensitySeekBar.setValueHintDisplay(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ThemeConstants.dimen200Dp, ThemeConstants.dimen54Dp);
        lp.gravity = Gravity.BOTTOM;
        lp.leftMargin = ThemeConstants.dimen40Dp;
        // The negative bottom margin pushes the 54dp-tall bar 10dp below the frame's bottom edge.
        lp.bottomMargin = -ThemeConstants.dimen10Dp;
        mContentView.addView(intensitySeekBar, lp);
        // Seek events go through a FilterSeekBarListener that holds this view.
        intensitySeekBar.setOnSeekBarChangeListener(new FilterSeekBarListener(this));
    }

    private void onApplyCheckClick(View view) {
        // The box toggles itself first and then reports, so the listener sees the state after the
        // change.
        applyAllCheckBox.setCheck(!applyAllCheckBox.isCheck());
        listener.onApplyToAllChanged(applyAllCheckBox.isCheck());
    }

    private void initViewPager() {
        viewPager = new CommonViewPager(getContext(), false);
        // The pager fills the width and leaves a 40dp band at the top of the frame above it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, ThemeConstants.dimen90Dp);
        lp.topMargin = ThemeConstants.dimen40Dp;
        mContentView.addView(viewPager, lp);
    }

    public boolean isApplyToAll() {
        return applyAllCheckBox.isCheck();
    }

    @Override
    protected View getContentView() {
        initContentView();
        return mContentView;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.filter);
    }

    @Override
    protected void onActionClick(int actionType) {
        listener.onDialogClose(actionType);
    }

    void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // The offscreen limit is set to the page count, so every page stays alive and its
        // presenter stays reachable for reset and scope calls.
        viewPager.setOffscreenPageLimit(adapter.getCount());
    }

    void setCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    void resetIntensity() {
        // Resets the bar to its full value of 100, which is used when a new filter is chosen.
        intensitySeekBar.setProgress(100);
    }

    public void setSeekValue(int value){
        intensitySeekBar.setProgress(value);
    }
}
