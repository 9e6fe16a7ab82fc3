/*
 * Builds the editor's header bar as a FrameLayout whose children overlap: a tab indicator at the
 * top left, a centred title, a tip icon and a toggle slider on the right, and fail and success
 * icons at the left and right edges. setResultState switches between tab mode and result mode, and
 * until it is first called all of these views are visible. User actions go out through
 * PanelListener, and each callback is skipped when the listener is null. NavigatorAdapter calls
 * back into createTitleView and createLineIndicator to build the tabs.
 */
package com.taobao.tixel.magicwand.business.speechtexteditor.editor;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.SliderCheckBox;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.ViewUtils2;
import com.taobao.tixel.widget.indicator.MagicIndicator;
import com.taobao.tixel.widget.indicator.ViewPagerHelper;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.CommonNavigator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.taobao.tixel.widget.indicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class SpeechEditorPanel extends FrameLayout {
    private MagicIndicator indicator;
    private SliderCheckBox slider;
    private TextView titleText;
    private ImageView tipIcon;
    private ImageView successIcon;
    private ImageView failIcon;

    SpeechEditorPanel(@NonNull Context context, ViewPager viewPager, PanelListener listener) {
        super(context);
        init(viewPager,listener);
    }

    /**
     * The tab text comes from the pager adapter's page title. The normal and selected colours are
     * both white, so the selected tab is marked only by bold text and the line indicator. Clicking
     * a tab scrolls the pager to that page with animation.
     */
    IPagerTitleView createTitleView(ViewPager viewPager, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getContext());
        simplePagerTitleView.setText(viewPager.getAdapter().getPageTitle(index));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        simplePagerTitleView.setSelectedBold(true);
        simplePagerTitleView.setPadding(ThemeConstants.dimen10Dp, ThemeConstants.dp8, ThemeConstants.dimen10Dp, ThemeConstants.dp8);
        simplePagerTitleView.setNormalColor(0xFFFFFFFF);
        simplePagerTitleView.setSelectedColor(0xFFFFFFFF);
        simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index, true));
        return simplePagerTitleView;
    }

    /**
     * This order also sets the drawing order: where views overlap, the ones added later draw on
     * top, so the success icon is topmost.
     */
    private void init(ViewPager viewPager, PanelListener listener) {
        addIndicator(viewPager);
        addTitle();
        addTipAndSlider(listener);
        addFailIcon(listener);
        addSuccessIcon(listener);
    }

    /**
     * Both views are measured from the right edge. The slider covers 20 + 44 = 64 from it, so the
     * tip icon's 74 margin leaves a gap of 10 before the slider, in the units these constants
     * name.
     */
    private void addTipAndSlider(PanelListener listener) {
        tipIcon = ViewFactory.createImageView(getContext(), R.drawable.speech_subtitles_enable_tip);
        LayoutParams lpTip = new LayoutParams(ThemeConstants.dp20, ThemeConstants.dp20);
        lpTip.rightMargin = ThemeConstants.dimen74Dp;
        lpTip.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(tipIcon, lpTip);
        slider = new SliderCheckBox(getContext());
        slider.setOnCheckedChangeListener((slider, checked) -> {
            if(listener!=null){
                listener.onSliderChanged(checked);
            }
        });
        LayoutParams lpSlider = new LayoutParams(ThemeConstants.dp44, ThemeConstants.dimen22Dp);
        lpSlider.rightMargin = ThemeConstants.dp20;
        lpSlider.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(slider, lpSlider);
        // The change listener is attached before this call, so any change callback this call
        // raises reaches PanelListener while the panel is still being built.
        slider.setChecked(true);
        ViewUtils2.expandViewTouchDelegate(slider, ThemeConstants.dimen16Dp);
    }

    private void addTitle() {
        titleText = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color53667F, 14);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        addView(titleText, lp);
    }

    /**
     * The indicator is dp44 tall with content width. The navigator gets its tab count and views
     * from a NavigatorAdapter over this panel and the pager.
     */
    private void addIndicator(ViewPager viewPager) {
        indicator = new MagicIndicator(getContext());
        addView(indicator, LayoutParams.WRAP_CONTENT, ThemeConstants.dp44);

        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new NavigatorAdapter(this, viewPager));
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    /**
     * The fail icon sits 16 from the left edge and is centred vertically; a click on it reports
     * onCloseClick.
     */
    private void addFailIcon(PanelListener listener) {
        failIcon = new ImageView(getContext());
        failIcon.setImageResource(R.drawable.dialog_fail_icon);
        LayoutParams lp = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        lp.leftMargin = ThemeConstants.dimen16Dp;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(failIcon, lp);

        failIcon.setOnClickListener(view-> {
            if(listener!=null){
                listener.onCloseClick();
            }
        });
    }

    /**
     * Builds the white line indicator, dp2 high with a dimen1Dp corner radius. A new one is built
     * each time NavigatorAdapter.getIndicator is called.
     */
    final IPagerIndicator createLineIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getContext());
        indicator.setMode(2);
        indicator.setLineHeight(ThemeConstants.dp2);
        indicator.setMode(1);
        indicator.setRoundRadius(ThemeConstants.dimen1Dp);
        indicator.setYOffset(0);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(0xFFFFFFFF);
        return indicator;
    }

    /**
     * Mirrors the fail icon on the right edge. In result mode it takes the spot where the slider
     * sits, which is hidden then. A click reports onConfirm.
     */
    private void addSuccessIcon(PanelListener listener) {

        successIcon = new ImageView(getContext());
        successIcon.setImageResource(R.drawable.dialog_success_icon);

        LayoutParams lp = new LayoutParams(ThemeConstants.dimen28Dp, ThemeConstants.dimen28Dp);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lp.rightMargin = ThemeConstants.dimen16Dp;

        addView(successIcon, lp);
        successIcon.setOnClickListener(view->{
            if(listener!=null){
                listener.onConfirm();
            }
        });
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * true selects result mode, showing only the fail and success icons among these five views,
     * and false selects tab mode, the reverse. The title is left as it is in both modes.
     */
    public void setResultState(boolean result) {
        if (result) {
            indicator.setVisibility(View.GONE);
            slider.setVisibility(View.GONE);
            tipIcon.setVisibility(View.GONE);
            failIcon.setVisibility(View.VISIBLE);
            successIcon.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            slider.setVisibility(View.VISIBLE);
            tipIcon.setVisibility(View.VISIBLE);
            failIcon.setVisibility(View.GONE);
            successIcon.setVisibility(View.GONE);
        }
    }

    /**
     * EditorContainer.ContainerListener extends this together with ViewPager.OnPageChangeListener,
     * so one object serves both.
     */
    public interface PanelListener {
        void onConfirm();

        void onSliderChanged(boolean checked);

        void onCloseClick();
    }


}
