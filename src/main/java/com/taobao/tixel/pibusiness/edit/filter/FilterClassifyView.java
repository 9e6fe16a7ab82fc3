/*
 * Builds the filter dialog body inside BottomDialogBaseView: a category pager at the top, plus an
 * intensity label, a 0–100 seek bar and an apply-to-whole checkbox along the bottom. The
 * second-level classify view comes from the ViewProvider. The base constructor calls
 * getContentView, which creates mContentView and every child, so this constructor only attaches
 * the parts that need its arguments. User actions go out through FilterClassifyCallback, and the
 * presenter drives the pager and seek bar through the package-private setters.
 */
package com.taobao.tixel.pibusiness.edit.filter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.BottomDialogBaseView;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.AppCompatSeekBar;
import com.taobao.tixel.piuikit.widget.CommonCheckBox;

public class FilterClassifyView extends BottomDialogBaseView {


    /**
     * These fields are assigned during super(context). Because they have no initializers, Java
     * does not reset them after the base constructor returns; adding "= null" would wipe them.
     */
    private FrameLayout mContentView;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private CommonViewPager pager;
    private CommonCheckBox applyWholeCheckBox;
    private AppCompatSeekBar intensitySeekBar;
    /**
     * Package-private so IntensitySeekListener can forward user progress through it.
     */
    FilterClassifyCallback callback;

    public interface FilterClassifyCallback extends PresenterDialog.DialogCloseListener {
        void onApplyWholeChanged(boolean isApplyWhole);

        void onIntensityChanged(int progress);
    }


    FilterClassifyView( @NonNull Context context,  ViewProvider viewProvider,FilterClassifyCallback cb,
            ViewPager.OnPageChangeListener listener) {
        super(context);
        callback = cb;
        mPageChangeListener = listener;
        // The pager was built inside super(context), before this field was set.
        pager.addOnPageChangeListener(mPageChangeListener);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the classify view spans the full width
        // at its own height.
        mContentView.addView(viewProvider.getView(), -1, -2);
        // Must run after the base has attached mContentView, because it casts the existing layout
        // params to FrameLayout ones and fixes the height at dimen164dp.
        adjustContentHeight();
        showCompleteButton();
    }

    /**
     * The addView order sets the drawing order inside the FrameLayout: later children draw above
     * earlier ones.
     */
    private void addContentView() {
        mContentView = new FrameLayout(getContext());

        initViewPager();

        initIntensityLabel();

        initIntensitySeekBar();

        initApplyWholeCheckBox();
    }

    private void initApplyWholeCheckBox() {
        applyWholeCheckBox = new CommonCheckBox(getContext());
        applyWholeCheckBox.setResId(R.drawable.ic_autoword_checkbox, R.drawable.ic_autoword_uncheckbox);
        applyWholeCheckBox.setTextColor(Color.WHITE);
        applyWholeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        applyWholeCheckBox.setText(R.string.apply_to_whole);
        applyWholeCheckBox.setOnClickListener( this::onApplyWholeClick);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = UiStyles.dimen10dp;
        params.rightMargin = UiStyles.dimen16dp;
        mContentView.addView(applyWholeCheckBox, params);
        // Starts unchecked, so isApplyWhole reports false until the user ticks the box.
        applyWholeCheckBox.setCheck(false);
    }

    private void initIntensityLabel() {
        TextView label = UiViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 12);
        label.setText(R.string.intensity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        params.bottomMargin = UiStyles.dimen10dp;
        params.leftMargin = UiStyles.dp20;
        mContentView.addView(label, params);
    }

    private void adjustContentHeight() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        layoutParams.height = UiStyles.dimen164dp;
        mContentView.setLayoutParams(layoutParams);
    }

    private void initIntensitySeekBar() {
        intensitySeekBar = new AppCompatSeekBar(getContext());
        intensitySeekBar.setPadding(UiStyles.dimen16dp, 0, UiStyles.dimen16dp, 0);
        // The range is 0–100 and starts at full; FilterClassifyPresenter divides the value by 100
        // to get the engine intensity.
        intensitySeekBar.setMax(100);
        intensitySeekBar.setProgress(100);
        intensitySeekBar.setValueHintDisplay(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen200dp, UiStyles.dimen54dp);
        params.gravity = Gravity.BOTTOM;
        params.leftMargin = UiStyles.dimen40dp;
        // The negative bottom margin pushes the bar down past the content's bottom edge.
        params.bottomMargin = -UiStyles.dimen10dp;
        mContentView.addView(intensitySeekBar, params);
        intensitySeekBar.setOnSeekBarChangeListener(new IntensitySeekListener(this));
    }

    private void onApplyWholeClick( View view) {
        // Toggles the check by hand and then reports it, so the callback always sees the state
        // after the click.
        applyWholeCheckBox.setCheck(!applyWholeCheckBox.isCheck());
        callback.onApplyWholeChanged(applyWholeCheckBox.isCheck());
    }

    /**
     * 初始化 ViewPager
     * */
    private void initViewPager() {
        pager = new CommonViewPager( getContext(),false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, UiStyles.dimen90dp);
        params.topMargin = UiStyles.dimen40dp;

        mContentView.addView(pager, params);



    }

    public boolean isApplyWhole() {
        return applyWholeCheckBox.isCheck();
    }

    void setAdapter(PagerAdapter adapter) {
        pager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every page the pager has built,
        // instead of destroying pages that scroll away.
        pager.setOffscreenPageLimit(adapter.getCount());
    }

    void setCurrentItem(int pos) {
        pager.setCurrentItem(pos);
    }

    void resetIntensity() {
        // This setProgress call is not from the user, so it does not reach onIntensityChanged.
        intensitySeekBar.setProgress(100);
    }

    public void setSeekValue(int value) {
        intensitySeekBar.setProgress(value);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.filter);
    }

    @Override
    protected View getContentView() {
        // Called from the base constructor, and builds a new mContentView on every call.
        addContentView();
        return mContentView;
    }

    @Override
    protected void setState(int state) {
        callback.onDialogClose(state);
    }
}
