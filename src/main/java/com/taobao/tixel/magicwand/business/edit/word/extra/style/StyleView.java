/*
 * Builds the style-editing panel in code. A ScrollView holds a content frame whose children are
 * placed by top margin: size slider, divider, tab row, colour picker, opacity and outline sliders,
 * and bold and italic buttons. An apply-whole label is pinned to the bottom of this frame, outside
 * the scroll. Clicks and slider moves go out through StyleCallback, and the package-private
 * setters let the presenter push its values back in. Tab clicks recolour the tab row, show or hide
 * the controls for that tab, and, except for the bold and italic tab, tell the callback which tab
 * is active.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.font.ApplyAllTextView;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.drawable.DrawableUtils;

class StyleView extends FrameLayout {

    /**
     * It extends ColorView.Callback so the same object handed to ColorView receives colour picks
     * and clear clicks directly.
     */
    interface StyleCallback extends ColorView.Callback {
        void selectWordStyle();

        void selectOutlineStyle();

        void selectShadowStyle();

        void toggleBold();

        void toggleItalic();

        void applyToAll();

        void onOutlineSizeChanged(float percent);

        void onSizeChanged(float percent);

        void onOpacityChanged(float percent);
    }

    private StyleCallback callback;
    private ScrollView mScrollView;
    /**
     * The scrolled content frame. Its 80dp bottom padding gives room for the bottom-pinned label,
     * which takes 36dp plus a 20dp margin.
     */
    private FrameLayout container;
    private SliderView sizeSlider;
    private ColorView colorView;
    private SliderView opacitySlider;
    private SliderView outlineSlider;
    private ImageView boldButton;
    private ImageView italicButton;
    /**
     * Created lazily by setApplyAllViewVisibility and null until first shown, so isApplyAll stays
     * false until then.
     */
    private ApplyAllTextView applyAllView;
    private TextView applyAllLabel;

    StyleView(Context context, @NonNull StyleCallback stickerCallback) {
        super(context);
        this.callback = stickerCallback;
        initView();
    }

    /**
     * initScrollView must run first because every add method adds to container. The callback is
     * assigned before this in the constructor because addColorView passes it on.
     */
    private void initView() {
        setPadding(0, ThemeConstants.dp12, 0, 0);
        // consumeTouch always returns true, so touches on the panel never reach views behind it.
        setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));
        initScrollView();
        addSizeSlider();
        addDivider();
        addTabRow();
        addColorView();
        addOpacitySlider();
        addOutlineSlider();
        addBoldButton();
        addItalicButton();
        addApplyAllButton();
    }

    private void initScrollView() {
        mScrollView = new ScrollView(getContext());
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mScrollView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = new FrameLayout(getContext());
        container.setPadding(0, 0, 0, ThemeConstants.dimen80Dp);
        mScrollView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private static boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private void addApplyAllButton() {
        applyAllLabel = ViewFactory.createSingleLineTextView(getContext(), Color.WHITE, 14);
        applyAllLabel.setGravity(Gravity.CENTER);
        applyAllLabel.setText(R.string.apply_whole);
        applyAllLabel.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color575961, ThemeConstants.dimen18Dp));

        LayoutParams layoutParams;
        // A 90dp by 36dp pill; the 18dp corner radius is half its height, which fully rounds the
        // ends.
        layoutParams = new LayoutParams(ThemeConstants.dimen90Dp, ThemeConstants.dimen36Dp);

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = ThemeConstants.dp20;

        addView(applyAllLabel, layoutParams);
        applyAllLabel.setOnClickListener(view -> onApplyAllClick(view));
    }

    private void onApplyAllClick(View view) {
        callback.applyToAll();
    }

    private void addItalicButton() {
        italicButton = ViewFactory.createImageView(getContext(), R.drawable.ic_italic_font);
        italicButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp);
        // Shares the 140dp row with the colour view, which the bold and italic tab hides while
        // these buttons are shown. Both buttons start hidden.
        layoutParams.topMargin = ThemeConstants.dimen140Dp;
        layoutParams.leftMargin = ThemeConstants.dimen80Dp;
        container.addView(italicButton, layoutParams);
        italicButton.setVisibility(View.GONE);
        italicButton.setOnClickListener(view -> onItalicClick(view));
    }

    private void addBoldButton() {
        boldButton = ViewFactory.createImageView(getContext(), R.drawable.ic_bold_font);
        boldButton.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen32Dp, ThemeConstants.dimen32Dp);
        layoutParams.topMargin = ThemeConstants.dimen140Dp;
        layoutParams.leftMargin = ThemeConstants.dp20;
        container.addView(boldButton, layoutParams);
        boldButton.setVisibility(View.GONE);
        boldButton.setOnClickListener(view -> onBoldClick(view));
    }

    private void onItalicClick(View view) {
        callback.toggleItalic();
    }

    private void onBoldClick(View view) {
        callback.toggleBold();
    }

    private void addOutlineSlider() {
        // Sits at 260dp, below the opacity slider at 200dp, and is visible only on the outline
        // tab.
        outlineSlider = new SliderView(getContext(), this::onOutlineSizeChanged);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen46Dp);
        layoutParams.topMargin = ThemeConstants.dimen260Dp;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp12;
        container.addView(outlineSlider, layoutParams);
        outlineSlider.setTitle(R.string.outline_size);
        outlineSlider.setVisibility(GONE);
    }

    private void addOpacitySlider() {
        opacitySlider = new SliderView(getContext(), this::onOpacityChanged);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen46Dp);
        layoutParams.topMargin = ThemeConstants.dimen200Dp;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp12;
        container.addView(opacitySlider, layoutParams);
        opacitySlider.setTitle(R.string.pellucidity);
    }

    private void addColorView() {
        // ColorView gets the callback itself, so colour events skip StyleView and reach
        // onColorSelected and onClearClicked directly.
        colorView = new ColorView(getContext(), callback);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ThemeConstants.dimen140Dp;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp12;
        container.addView(colorView, layoutParams);
    }

    /**
     * Places the tab row at 94dp, just below the divider at 84dp. The word tab starts highlighted
     * because the presenter's default mode is the word tab.
     */
    private void addTabRow() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ThemeConstants.dimen94Dp;
        params.leftMargin = params.rightMargin = ThemeConstants.dp12;
        container.addView(linearLayout, params);

        TextView wordSelectView = createTab(R.string.word);
        wordSelectView.setTextColor(ThemeConstants.colorFB393F);
        wordSelectView.setOnClickListener(view -> showWordTab(view));

        TextView outlineSelectView = createTab(R.string.outline);
        outlineSelectView.setOnClickListener(view -> showOutlineTab(view));

        TextView shadowSelectView = createTab(R.string.shadow);
        shadowSelectView.setOnClickListener(view -> showShadowTab(view));

        TextView boldItalicView = createTab(R.string.bold_italic);
        boldItalicView.setOnClickListener(view -> showBoldItalicTab(view));

        // One params object is reused by the first three tabs, giving each a 20dp right gap.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ThemeConstants.dp20;

        linearLayout.addView(wordSelectView, layoutParams);
        linearLayout.addView(outlineSelectView, layoutParams);
        linearLayout.addView(shadowSelectView, layoutParams);
        // The last tab takes LinearLayout's default wrap-content params, so no trailing margin
        // follows it.
        linearLayout.addView(boldItalicView);
    }

    private void addDivider() {
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeConstants.color1AFFFFFF);
        // The height is a raw 2 pixels, not a dp value.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.topMargin = ThemeConstants.dimen84Dp;
        container.addView(divider, layoutParams);
    }

    private void addSizeSlider() {
        sizeSlider = new SliderView(getContext(), this::onSizeChanged);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeConstants.dimen46Dp);
        layoutParams.topMargin = ThemeConstants.dp20;
        layoutParams.leftMargin = layoutParams.rightMargin = ThemeConstants.dp12;
        container.addView(sizeSlider, layoutParams);
        sizeSlider.setTitle(R.string.word_size);
    }

    private void onSizeChanged(float percent) {
        // Zero or negative fractions become 0.01, so the callback never gets 0; a drag to the far
        // left shows "1".
        if (percent <= 0) {
            percent = 0.01f;
        }
        callback.onSizeChanged(percent);
        sizeSlider.setValueText(String.valueOf((int) (percent * 100)));
    }

    private void onOpacityChanged(float percent) {
        callback.onOpacityChanged(percent);
        // Int truncation drops the fractional part: 0.429 shows as "42%".
        opacitySlider.setValueText((int) (percent * 100) + "%");
    }

    private void onOutlineSizeChanged(float percent) {
        callback.onOutlineSizeChanged(percent);
        outlineSlider.setValueText((int) (percent * 100) + "%");
    }

    /**
     * Only this tab hides the colour view's clear option, which matches onClearClicked sending
     * nothing in the word mode.
     */
    private void showWordTab(View view) {
        selectTab(view);
        callback.selectWordStyle();
        colorView.setVisibility(VISIBLE);
        colorView.resetClearView();
        opacitySlider.setVisibility(VISIBLE);
        outlineSlider.setVisibility(GONE);

        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    private void showOutlineTab(View view) {
        selectTab(view);
        callback.selectOutlineStyle();
        colorView.setVisibility(VISIBLE);
        colorView.showClearView();

        opacitySlider.setVisibility(VISIBLE);
        outlineSlider.setVisibility(VISIBLE);

        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    private void showShadowTab(View view) {
        selectTab(view);
        callback.selectShadowStyle();
        colorView.setVisibility(VISIBLE);
        colorView.showClearView();

        opacitySlider.setVisibility(VISIBLE);
        outlineSlider.setVisibility(GONE);

        boldButton.setVisibility(View.GONE);
        italicButton.setVisibility(View.GONE);
    }

    /**
     * The callback is not told of this tab, so the presenter's mode stays on the previous tab.
     */
    private void showBoldItalicTab(View view) {
        selectTab(view);
        colorView.setVisibility(GONE);
        opacitySlider.setVisibility(GONE);
        outlineSlider.setVisibility(GONE);

        boldButton.setVisibility(View.VISIBLE);
        italicButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every child of the clicked tab's parent is cast to TextView, so the tab row must hold only
     * TextViews. The clicked tab turns red and the others grey.
     */
    private void selectTab(View view) {
        ViewGroup tabView = (ViewGroup) view.getParent();
        for (int i = 0; i < tabView.getChildCount(); i++) {
            TextView child = (TextView) tabView.getChildAt(i);
            if (child == view) {
                child.setTextColor(ThemeConstants.colorFB393F);
            } else {
                child.setTextColor(ThemeConstants.color737579);
            }
        }
    }

    private TextView createTab(int tabNameResId) {
        TextView textView = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color737579, 16);
        textView.setText(tabNameResId);
        textView.setPadding(ThemeConstants.dp5, ThemeConstants.dp5, ThemeConstants.dp5, ThemeConstants.dp5);
        return textView;
    }

    boolean isApplyAll() {
        return applyAllView != null && applyAllView.isSelected();
    }

    void resetColorView() {
        colorView.hideIndicator();
    }

    /**
     * Takes a fraction: 0.8 sets the label to "80%" and the progress to 80. It does not call the
     * opacity callback itself.
     */
    void setOpacity(float percent) {
        opacitySlider.setValueText((int) (percent * 100) + "%");
        opacitySlider.setSeekProgress((int) (percent * 100));
    }

    /**
     * The first VISIBLE call creates the view, centres it at the top of the container and seeds it
     * from EditorUtils. Later calls only change its visibility, so a hidden view keeps its
     * selected state.
     */
    void setApplyAllViewVisibility(int visibility) {
        if (visibility == View.VISIBLE && applyAllView == null) {
            applyAllView = new ApplyAllTextView(getContext());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(applyAllView, params);
            applyAllView.setSelected(EditorUtils.isApplyAllSubtitles());
            applyAllView.setOnCheckedChangeListener(StyleView::applyAllChanged);
        }

        if (applyAllView != null) {
            applyAllView.setVisibility(visibility);
        }
    }

    /**
     * Writes only to the EditorUtils setting; the presenter reads the state later through
     * isApplyAll.
     */
    private static void applyAllChanged(boolean isChecked) {
        EditorUtils.setApplyAllSubtitles(isChecked);
    }

    void setApplyAllLabelVisible(boolean isShow) {
        applyAllLabel.setVisibility(isShow ? VISIBLE : GONE);
    }

    void setOpacityEnabled(boolean isEnable) {
        opacitySlider.setEnabled(isEnable);
    }

    void setOutlineEnabled(boolean isEnable) {
        outlineSlider.setEnabled(isEnable);
    }

    void setBoldChecked(boolean isChecked) {
        // A checked button gets a 1dp stroke with 5dp corners; unchecked removes the background.
        if (isChecked) {
            boldButton.setBackground(DrawableUtils.getStrokeRectBg(
                ThemeConstants.dp5, ThemeConstants.dimen1Dp, ThemeConstants.color0091FF));
        } else {
            boldButton.setBackground(null);
        }
    }

    void setItalicChecked(boolean isChecked) {
        if (isChecked) {
            italicButton.setBackground(DrawableUtils.getStrokeRectBg(
                ThemeConstants.dp5, ThemeConstants.dimen1Dp, ThemeConstants.color0091FF));
        } else {
            italicButton.setBackground(null);
        }
    }

    void setTextSizeProgress(int progress) {
        // The size label is a plain number with no percent sign, unlike the opacity and outline
        // labels.
        sizeSlider.setValueText(String.valueOf(progress));
        sizeSlider.setSeekProgress(progress);
    }

    void setOutlineSizeProgress(int progress) {
        outlineSlider.setValueText(progress + "%");
        outlineSlider.setSeekProgress(progress);
    }

    /**
     * 应用全部字幕
     */
    void setApplyAllSubtitles(boolean isSelected) {
        // Does nothing when the checkbox was never created, as when init hides it.
        if (null != this.applyAllView) {
            this.applyAllView.setSelectState(isSelected);
        }
    }

}
