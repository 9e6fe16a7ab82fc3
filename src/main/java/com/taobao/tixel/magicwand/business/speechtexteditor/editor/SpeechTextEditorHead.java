/*
 * Builds the editor's header bar as a FrameLayout with several children: a tab strip bound to a
 * ViewPager, a centered hint text, a switch with a tip icon, and close and confirm buttons. The
 * constructor creates every child at once. Each click or switch change goes to the OnHeadCallback,
 * which may be null. The tab strip takes its count and titles from the pager's adapter, so the
 * pager needs an adapter before this view is built. changeEditMode then swaps the browsing
 * controls for the close and confirm pair, which share the right side of the bar with them.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;
import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.SliderCheckBox;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.ViewUtil;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class SpeechTextEditorHead extends FrameLayout {
    private MagicIndicator mIndicator;
    private TextView mTvHint;
    private SliderCheckBox mSliderCheckBox;
    private ImageView mCloseView;
    private ImageView mOkView;
    private ImageView mIvWordView;

    /**
     * Builds all children right away, and the navigator reads viewPager's adapter, so it must
     * already be set.
     */
    SpeechTextEditorHead(Context context, ViewPager viewPager, OnHeadCallback callback) {
        super(context);
        initView(viewPager, callback);
    }

    public interface OnHeadCallback {
        void onCloseClick();

        void onSubmitClick();

        void onSwitchWordClick(boolean isOpen);
    }

    /**
     * Children draw in the order they are added, later ones on top. Nothing is hidden here, so
     * every control shows until changeEditMode is first called.
     */
    private void initView(ViewPager viewPager, OnHeadCallback callback) {
        initIndicator(viewPager);
        initHint();
        initSliderCheckBox(callback);
        initCloseView(callback);
        initOKView(callback);
    }

    private void initIndicator(ViewPager viewPager) {
        mIndicator = new MagicIndicator(getContext());
        // Width wraps the tabs and height is 44dp. With no gravity set, it sits at the top-left of
        // the bar.
        addView(mIndicator, LayoutParams.WRAP_CONTENT, UIConst.dp44);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        final ViewPager finalViewPager = viewPager;
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from the pager's adapter each time it is asked, not from a
                // cached value. A pager with no adapter makes this throw.
                return viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                return createPageTitleView(finalViewPager, index);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return createIndicator();
            }
        });
        mIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mIndicator, finalViewPager);
    }

    private void initHint() {
        // changeEditMode never touches the hint, so the title shows in both modes.
        mTvHint = ViewFactory.createSingleLineTextView(getContext(), UIConst.color_53667F, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mTvHint, lp);
    }

    public void setTextTitle(String title) {
        mTvHint.setText(title);
    }

    /**
     * Normal and selected colors are both white, so the selected tab stands out only by its bold
     * text and the line indicator. Tapping a tab scrolls the pager to that page with animation.
     */
    private IPagerTitleView createPageTitleView(final ViewPager viewPager, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
        simplePagerTitleView.setText(viewPager.getAdapter().getPageTitle(index));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        simplePagerTitleView.setSelectedBold(true);
        simplePagerTitleView.setPadding(UIConst.dp10, UIConst.dp8, UIConst.dp10, UIConst.dp8);
        simplePagerTitleView.setNormalColor(Color.WHITE);
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        simplePagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index, true));
        return simplePagerTitleView;
    }

    private IPagerIndicator createIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getContext());
        indicator.setMode(2);
        indicator.setLineHeight(UIConst.dp2);
        indicator.setMode(1);
        indicator.setRoundRadius(UIConst.dp1);
        indicator.setYOffset(0.0F);

        // Separate interpolators for the line's leading and trailing ends let its two edges move
        // at different rates while pages scroll.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));

        indicator.setColors(Color.WHITE);
        return indicator;
    }

    private void initSliderCheckBox(OnHeadCallback callback) {
        mIvWordView = ViewFactory.createImageView(getContext(), R.drawable.speech_subtitles_enable_tip);
        LayoutParams tipLp = new LayoutParams(UIConst.dp20, UIConst.dp20);
        // The tip icon's right edge is 74dp from the bar's right edge. The 44dp-wide switch sits
        // 20dp from that edge, so its left edge is at 64dp, leaving a 10dp gap between the two.
        tipLp.rightMargin = UIConst.dp74;
        tipLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(mIvWordView, tipLp);

        mSliderCheckBox = new SliderCheckBox(getContext());
        LayoutParams checkLp = new LayoutParams(UIConst.dp44, UIConst.dp22);
        checkLp.rightMargin = UIConst.dp20;
        checkLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(mSliderCheckBox, checkLp);
        // Every change reports the new checked state. A null callback simply drops it.
        mSliderCheckBox.setOnCheckedChangeListener((checkBox, isCheck) -> {
            if (callback != null) {
                callback.onSwitchWordClick(isCheck);
            }
        });
        // The listener is attached before this call, so if SliderCheckBox reports this first
        // change, the callback gets onSwitchWordClick(true) during construction.
        mSliderCheckBox.setChecked(true);
        ViewUtil.expandViewTouchDelegate(mSliderCheckBox, UIConst.dp16);
    }

    private void initCloseView(OnHeadCallback callback) {
        mCloseView = new ImageView(getContext());
        mCloseView.setImageResource(R.drawable.dialog_fail_icon);
        LayoutParams lp = new LayoutParams(UIConst.dp28, UIConst.dp28);
        // The 28dp close button sits 16dp from the left, in the area where the tab strip starts.
        // changeEditMode keeps only one of the two visible.
        lp.leftMargin = UIConst.dp16;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(mCloseView, lp);
        mCloseView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCloseClick();
            }
        });
    }

    private void initOKView(OnHeadCallback callback) {
        mOkView = new ImageView(getContext());
        mOkView.setImageResource(R.drawable.dialog_success_icon);
        LayoutParams lp = new LayoutParams(UIConst.dp28, UIConst.dp28);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // At 16dp from the right, the confirm button overlaps the switch. changeEditMode shows one
        // or the other, never both.
        lp.rightMargin = UIConst.dp16;
        addView(mOkView, lp);
        mOkView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSubmitClick();
            }
        });
    }

    /**
     * In edit mode the tabs, switch and tip icon are gone while close and confirm show; otherwise
     * it is the reverse.
     */
    public void changeEditMode(boolean isEditMode) {
        if (isEditMode) {
            mIndicator.setVisibility(GONE);
            mSliderCheckBox.setVisibility(GONE);
            mIvWordView.setVisibility(GONE);
            mCloseView.setVisibility(VISIBLE);
            mOkView.setVisibility(VISIBLE);
        } else {
            mIndicator.setVisibility(VISIBLE);
            mSliderCheckBox.setVisibility(VISIBLE);
            mIvWordView.setVisibility(VISIBLE);
            mCloseView.setVisibility(GONE);
            mOkView.setVisibility(GONE);
        }
    }
}
