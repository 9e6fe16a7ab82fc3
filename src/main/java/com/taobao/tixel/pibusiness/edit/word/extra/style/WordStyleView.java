/*
 * Builds the text-style panel in code and forwards user input to a StyleCallback. Controls sit in
 * a FrameLayout inside a ScrollView, placed by fixed top margins; the apply-all label goes on the
 * outer frame, outside the scroll area. Four tab labels swap which controls are visible, and three
 * of them call the matching select method first. The three sliders report a 0 to 1 progress that
 * the handlers turn into percent labels. The presenter updates the panel through package-private
 * setters, which use views that initView creates in the constructor.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources.DrawableRes2;
import com.taobao.tixel.pibusiness.AppResources.StringRes2;
import com.taobao.tixel.pibusiness.edit.word.font.ApplyAllTextView;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

/**
 * 字体设置页面布局
 */

class WordStyleView extends FrameLayout {

    /**
     * Also given to ColorView, which reports colour and clear events to it directly.
     */
    private StyleCallback callback;
    private SliderView sizeBar;
    private SliderView pellucidityBar;
    private ColorView colorView;
    private ImageView boldButton;
    private ImageView italicButton;
    private TextView applyAllLabel;
    /**
     * Stays null until the presenter first asks for it to be visible; isApplyAll treats null as
     * not applying to all.
     */
    private ApplyAllTextView applyAllView;
    /**
     * Scrollable parent of every control except the apply-all label.
     */
    private FrameLayout container;
    private SliderView outlineBar;
    private ScrollView mScrollView;

    WordStyleView(Context context, @NonNull StyleCallback callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    void setApplyAllViewVisibility(int visibility) {
        // The first VISIBLE call creates the view and adds it to the container, centred
        // horizontally with no top margin. A GONE call before that does nothing, and later calls
        // only change visibility.
        if (visibility == View.VISIBLE && applyAllView == null) {
            applyAllView = new ApplyAllTextView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(applyAllView, layoutParams);
        }
        if (applyAllView != null) {
            applyAllView.setVisibility(visibility);
        }
    }

    private void initView() {
        this.setPadding(0, UiStyles.dp12, 0, 0);
        // Returning true consumes every touch that reaches the panel itself.
        this.setOnTouchListener((v, event) -> true);
        // Must run first because each add method after it puts its view in container.
        initScrollContainer();
        addSizeBar();
        addDivider();
        addTypeButtons();
        addColorView();
        addPellucidityBar();
        addOutlineBar();
        addBoldButton();
        addItalicButton();
        addApplyAllButton();
    }

    private void initScrollContainer() {
        mScrollView = new ScrollView(getContext());
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mScrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container = new FrameLayout(getContext());
        // Bottom padding adds scroll room below the last control, under the bottom-anchored
        // apply-all label.
        container.setPadding(0, 0, 0, UiStyles.dimen80dp);
        mScrollView.addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void addBoldButton() {
        boldButton = UiViewFactory.createImageView(getContext(), DrawableRes2.ic_bold_font);
        boldButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams boldLP = new LayoutParams(UiStyles.dimen32dp,
                UiStyles.dimen32dp);
        // Shares the 140dp top margin with the colour row. The bold tab hides the colour row, and
        // the other tabs hide this button.
        boldLP.topMargin = UiStyles.dimen140dp;
        boldLP.leftMargin = UiStyles.dp20;
        container.addView(boldButton, boldLP);
        // Hidden until the bold-and-italic tab is chosen.
        boldButton.setVisibility(View.GONE);
        boldButton.setOnClickListener(this::onBoldClick);
    }

    private void addItalicButton() {
        italicButton = UiViewFactory.createImageView(getContext(), DrawableRes2.ic_italic_font);
        italicButton.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams italicLP = new LayoutParams(UiStyles.dimen32dp,
                UiStyles.dimen32dp);
        italicLP.topMargin = UiStyles.dimen140dp;
        italicLP.leftMargin = UiStyles.dimen80dp;
        container.addView(italicButton, italicLP);
        italicButton.setVisibility(View.GONE);
        italicButton.setOnClickListener(this::onItalicClick);
    }

    private void addApplyAllButton() {
        applyAllLabel = UiViewFactory.createSingleLineTextView(getContext(), 0xFFFFFFFF, 13);
        applyAllLabel.setGravity(Gravity.CENTER);
        applyAllLabel.setText(StringRes2.apply_whole);
        applyAllLabel.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex2C2D2E, UiStyles.dimen18dp));
        LayoutParams lp = new LayoutParams(UiStyles.dimen90dp, UiStyles.dimen36dp);
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        lp.bottomMargin = UiStyles.dp20;
        // Added to this frame rather than the scroll container, so it stays at the bottom while
        // the content scrolls.
        addView(applyAllLabel, lp);
        applyAllLabel.setOnClickListener(this::onApplyAllClick);
    }

    private void addColorView() {
        colorView = new ColorView(getContext(), callback);
        LayoutParams colorLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        colorLP.topMargin = UiStyles.dimen140dp;
        colorLP.leftMargin = colorLP.rightMargin = UiStyles.dp12;
        container.addView(colorView, colorLP);
    }

    private void addTypeButtons() {
        // 字体类型
        LinearLayout fontTypeButtons = new LinearLayout(getContext());
        fontTypeButtons.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams typeLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        typeLP.topMargin = UiStyles.dimen94dp;
        typeLP.leftMargin = typeLP.rightMargin = UiStyles.dp12;
        container.addView(fontTypeButtons, typeLP);

        // selectTab casts every child of this row to TextView, so only labels may be added here.
        // The word tab starts white because it is selected at first, which matches the presenter's
        // default mode 1.
        TextView plainButton = createLabel(StringRes2.word);
        plainButton.setTextColor(0xFFFFFFFF);
        plainButton.setOnClickListener(this::onPlainTab);
        TextView outlineButton = createLabel(StringRes2.outline);
        outlineButton.setOnClickListener(this::onOutlineTab);
        TextView shadowButton = createLabel(StringRes2.shadow);
        shadowButton.setOnClickListener(this::onShadowTab);
        TextView boldItalicButton = createLabel(StringRes2.bold_italic);
        boldItalicButton.setOnClickListener(this::onBoldTab);

        LinearLayout.LayoutParams buttonLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonLP.rightMargin = UiStyles.dp20;
        fontTypeButtons.addView(plainButton, buttonLP);
        fontTypeButtons.addView(outlineButton, buttonLP);
        fontTypeButtons.addView(shadowButton, buttonLP);
        // 最后一个没有边距
        fontTypeButtons.addView(boldItalicButton);
    }

    private void addPellucidityBar() {
        // 透明度滑块
        pellucidityBar = new SliderView(getContext(), this::onPellucidityChanged);
        FrameLayout.LayoutParams pellucidityLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                UiStyles.dimen46dp);
        pellucidityLP.topMargin = UiStyles.dimen200dp;
        pellucidityLP.leftMargin = pellucidityLP.rightMargin = UiStyles.dp12;
        container.addView(pellucidityBar, pellucidityLP);
        pellucidityBar.setLeftLabel(StringRes2.pellucidity);
    }

    private void addOutlineBar() {
        outlineBar = new SliderView(getContext(), this::onOutlineSizeChanged);
        FrameLayout.LayoutParams outlineSizeLP = new LayoutParams(LayoutParams.MATCH_PARENT,
                UiStyles.dimen46dp);
        outlineSizeLP.topMargin = UiStyles.dimen260dp;
        outlineSizeLP.leftMargin = outlineSizeLP.rightMargin = UiStyles.dp12;
        container.addView(outlineBar, outlineSizeLP);
        outlineBar.setLeftLabel(StringRes2.outline_size);
        // Shown only while the outline tab is active.
        outlineBar.setVisibility(View.GONE);
    }

    private void addSizeBar() {
        // 大小滑块
        sizeBar = new SliderView(getContext(), this::onSizeChanged);
        // A width of -1 is MATCH_PARENT.
        FrameLayout.LayoutParams ruleLP = new LayoutParams(-1, UiStyles.dimen46dp);
        ruleLP.topMargin = UiStyles.dp20;
        ruleLP.leftMargin = ruleLP.rightMargin = UiStyles.dp12;
        container.addView(sizeBar, ruleLP);
        sizeBar.setLeftLabel(StringRes2.word_size);
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(UiStyles.colorHex1AFFFFFF);
        // A fixed height of 2 pixels, not dp.
        FrameLayout.LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        dividerLP.topMargin = UiStyles.dimen84dp;
        container.addView(divider, dividerLP);
    }

    private void onPlainTab(View v) {
        // Tabs are recoloured first, then the presenter switches mode and loads values, then
        // visibility is set. The word tab hides the clear option in the colour row; the outline
        // and shadow tabs show it.
        selectTab(v);
        callback.selectPlain();
        colorView.setVisibility(View.VISIBLE);
        colorView.hideClearView();
        pellucidityBar.setVisibility(View.VISIBLE);
        outlineBar.setVisibility(View.GONE);
        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    private void onOutlineTab(View v) {
        selectTab(v);
        callback.selectOutline();
        colorView.setVisibility(View.VISIBLE);
        colorView.showClearView();
        pellucidityBar.setVisibility(View.VISIBLE);
        outlineBar.setVisibility(View.VISIBLE);
        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    private void onShadowTab(View v) {
        selectTab(v);
        callback.selectShadow();
        colorView.setVisibility(View.VISIBLE);
        colorView.showClearView();
        pellucidityBar.setVisibility(View.VISIBLE);
        outlineBar.setVisibility(View.GONE);
        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    /**
     * Makes no callback, so the presenter keeps the mode of the last colour tab; the colour row
     * and both sliders are hidden here.
     */
    private void onBoldTab(View v) {
        selectTab(v);
        colorView.setVisibility(View.GONE);
        outlineBar.setVisibility(View.GONE);
        pellucidityBar.setVisibility(View.GONE);
        boldButton.setVisibility(View.VISIBLE);
        italicButton.setVisibility(View.VISIBLE);
    }

    private void selectTab(View v) {
        // Paints the tapped label white and its siblings grey.
        ViewGroup tab = (ViewGroup) v.getParent();
        for (int i = 0; i < tab.getChildCount(); i++) {
            TextView label = (TextView) tab.getChildAt(i);
            label.setTextColor(label == v ? 0xFFFFFFFF : UiStyles.colorHex737579);
        }
    }

    private void onOutlineSizeChanged(float progress) {
        callback.onOutlineScaleChanged(progress);
        // Shows the truncated percent, so 0.456 shows 45%; the presenter multiplies the same
        // progress by 16 before writing it.
        int labelProgress = (int) (progress * 100);
        outlineBar.setRightLabel(labelProgress + "%");
    }

    private void onPellucidityChanged(float progress) {
        // The amount slider; the presenter picks the style key by its current mode.
        callback.onModeAmountChanged(progress);
        int labelProgress = (int) (progress * 100);
        pellucidityBar.setRightLabel(labelProgress + "%");
    }

    private void onSizeChanged(float progress) {
        // Clamps zero and below to 0.01, so the value sent is never zero and the label then reads
        // 1. This slider reports through onPellucidityChanged.
        if (progress <= 0) {
            progress = 0.01f;
        }
        callback.onPellucidityChanged(progress);
        sizeBar.setRightLabel(String.valueOf((int) (progress * 100)));
    }

    private TextView createLabel(int strId) {
        TextView label = UiViewFactory.createSingleLineTextView(getContext(), UiStyles.colorHex737579, 14);
        label.setText(strId);
        label.setPadding(UiStyles.dp5, UiStyles.dp5, UiStyles.dp5, UiStyles.dp5);
        return label;
    }

    boolean isApplyAll() {
        // False while the view is uncreated or unselected.
        return applyAllView != null && applyAllView.isSelected();
    }

    void resetColorView() {
        colorView.hideIndicator();
    }

    /**
     * Takes a 0 to 1 fraction: 0.5 gives a 50% label and a seek position of 50.
     */
    void setPellucidityProgress(float i) {
        this.pellucidityBar.setRightLabel((int) (i * 100) + "%");
        this.pellucidityBar.setSeekProgress((int) (i * 100));
    }

    void setApplyAllLabelVisible(boolean show) {
        applyAllLabel.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void setPellucidityEnabled(boolean enabled) {
        pellucidityBar.setEnabled(enabled);
    }

    void setOutlineSizeEnabled(boolean enabled) {
        outlineBar.setEnabled(enabled);
    }

    void setBoldChecked(boolean isChecked) {
        // Checked shows a stroke background in the theme colour; unchecked removes the background.
        boldButton.setBackground(isChecked ? DrawableFactory.getStrokeRectBg(UiStyles.dp5, UiStyles.dimen1dp, ConfigRegistry.instance.getConfig().getThemeColor()) : null);
    }

    void setItalicChecked(boolean isChecked) {
        italicButton.setBackground(isChecked ? DrawableFactory.getStrokeRectBg(UiStyles.dp5, UiStyles.dimen1dp, ConfigRegistry.instance.getConfig().getThemeColor()) : null);
    }

    /**
     * Uses the size unscaled for both label and seek position, unlike setPellucidityProgress: 40
     * shows 40.
     */
    void setTextSize(int textSize) {
        sizeBar.setRightLabel(String.valueOf(textSize));
        sizeBar.setSeekProgress(textSize);
    }

    private void onApplyAllClick(View v) {
        callback.applyToAllItems();
    }

    private void onItalicClick(View v) {
        callback.toggleItalic();
    }

    private void onBoldClick(View v) {
        callback.toggleBold();
    }

    /**
     * Extends ColorView's callback so one object, the presenter, handles the colour events as
     * well.
     */
    interface StyleCallback extends ColorView.ColorViewCallback {
        void selectPlain();

        void selectOutline();

        void selectShadow();

        void toggleBold();

        void toggleItalic();

        void applyToAllItems();

        void onOutlineScaleChanged(float progress);

        void onPellucidityChanged(float progress);

        void onModeAmountChanged(float progress);
    }
}
