/*
 * Builds a scrollable text-style panel whose controls are stacked in one FrameLayout by fixed top
 * margins: a font-size slider, a divider, a row of four tabs, a color picker, alpha and
 * outline-size sliders, and bold/italic icons. Every user action goes out through the single
 * IViewListener, which ColorView also uses for its color clicks. The owner pushes current values
 * back in through the package-private setters. Tab clicks recolor the tab row and decide which of
 * the lower controls are visible. A fixed bottom button and an optional apply-all toggle, created
 * lazily, round out the panel.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorUtils;
import com.taobao.tixel.magicwand.business.edit.word.font.ApplyAllTextView;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class WordStyleView extends FrameLayout {

    /**
     * Receives every event from this panel. It is also handed to ColorView as its
     * IColorClickListener, which IViewListener extends.
     */
    private IViewListener mCallback;

    private ScrollView mScrollView;
    /**
     * Sole child of the scroll view. Its children are placed by topMargin inside a FrameLayout, so
     * their add order only decides which one draws on top where they overlap.
     */
    private FrameLayout container;
    private SeekView mFontSizeSeekView;
    private ColorView mColorView;
    private SeekView mAlphaSeekView;
    private SeekView mOutlineSizeSeekView;
    private ImageView ivBoldFont;
    private ImageView ivItalicFont;
    private ApplyAllTextView mApplyAllTextView;

    WordStyleView(Context context, IViewListener listener) {
        super(context);
        mCallback = listener;
        initView();
    }

    private void initView() {
        // Returning true consumes every touch on the panel background, so touches never fall
        // through to views behind it.
        setOnTouchListener((v, event) -> true);
        // The container must exist before the other init steps, since each of them adds its view
        // to it. The tab listeners reach the color, alpha, outline and bold/italic views only on a
        // later click, after all of them have been built.
        initContainer();
        initFontSizeSeekView();
        initLineView();
        initBannerTitleView();
        initColorView();
        initAlphaSeekView();
        initOutlineSizeSeekView();
        initBoldView();
        initItalicView();
        initApplyWholeView();
    }

    private void initContainer() {
        mScrollView = new ScrollView(getContext());
        addView(mScrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container = new FrameLayout(getContext());
        // The dp80 bottom padding lets the content scroll clear of the apply button, which sits
        // over the scroll view and takes up dp20 of margin plus dp36 of height.
        container.setPadding(0, 0, 0, UIConst.dp80);
        mScrollView.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void initFontSizeSeekView() {
        // Progress is treated as a fraction and shown as a whole percent. For example, 0.35 sends
        // 0.35 and shows "35", while 0 or below is raised to 0.01, so the callback never sees a
        // zero size and the text reads "1".
        mFontSizeSeekView = new SeekView(getContext(), (progress) -> {
            //进度小于等于0时按0.01处理
            if (progress <= 0) {
                progress = 0.01f;
            }
            mCallback.onFontSizeChange(progress);
            mFontSizeSeekView.setValueText(String.valueOf((int) (100 * progress)));
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp46);
        params.topMargin = UIConst.dp20;
        params.leftMargin = params.rightMargin = UIConst.dp12;
        container.addView(mFontSizeSeekView, params);
        mFontSizeSeekView.setLeftText(R.string.word_size);
    }

    private void initLineView() {
        View lineView = new View(getContext());
        lineView.setBackgroundColor(UIConst.percent_10_white);
        // The height is 2 raw pixels, not dp, so the line's thickness varies with screen density.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        params.topMargin = UIConst.dp84;
        container.addView(lineView, params);
    }

    private void initBannerTitleView() {
        LinearLayout llTitle = new LinearLayout(getContext());
        llTitle.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams llParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llParams.topMargin = UIConst.dp94;
        llParams.leftMargin = llParams.rightMargin = UIConst.dp12;
        container.addView(llTitle, llParams);

        // This tab starts highlighted, which matches the initial layout: color and alpha are
        // visible, while outline size, bold and italic start hidden.
        TextView wordView = createTitleView(R.string.word);
        wordView.setTextColor(UIConst.color_FB393F);
        wordView.setOnClickListener((v) -> {
            setSelectCurView(v);
            mCallback.onWordSelected();
            mColorView.setVisibility(VISIBLE);
            // Only the word tab hides the color clear option; the outline and shadow tabs show it.
            mColorView.hideClearView();
            mAlphaSeekView.setVisibility(VISIBLE);
            mOutlineSizeSeekView.setVisibility(GONE);
            ivBoldFont.setVisibility(GONE);
            ivItalicFont.setVisibility(GONE);
        });

        TextView outlineView = createTitleView(R.string.outline);
        outlineView.setOnClickListener((v) -> {
            setSelectCurView(v);
            mCallback.onOutlineSelected();
            mColorView.setVisibility(VISIBLE);
            mColorView.showClearView();
            mAlphaSeekView.setVisibility(VISIBLE);
            mOutlineSizeSeekView.setVisibility(VISIBLE);
            ivBoldFont.setVisibility(GONE);
            ivItalicFont.setVisibility(GONE);
        });

        TextView shadowView = createTitleView(R.string.shadow);
        shadowView.setOnClickListener((v) -> {
            setSelectCurView(v);
            mCallback.onShadowSelected();
            mColorView.setVisibility(VISIBLE);
            mColorView.showClearView();
            mAlphaSeekView.setVisibility(VISIBLE);
            mOutlineSizeSeekView.setVisibility(GONE);
            ivBoldFont.setVisibility(GONE);
            ivItalicFont.setVisibility(GONE);
        });

        TextView boldItalicView = createTitleView(R.string.bold_italic);
        // Unlike the other three tabs, this one notifies no callback. It only swaps the color and
        // slider controls for the bold and italic icons, which occupy the same dp140 slot.
        boldItalicView.setOnClickListener((v) -> {
            setSelectCurView(v);
            mColorView.setVisibility(GONE);
            mOutlineSizeSeekView.setVisibility(GONE);
            mAlphaSeekView.setVisibility(GONE);
            ivBoldFont.setVisibility(VISIBLE);
            ivItalicFont.setVisibility(VISIBLE);
        });

        // One params object is shared by the first three tabs to space them by dp20. The last tab
        // is added with LinearLayout's default params, so it gets no right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.rightMargin = UIConst.dp20;
        llTitle.addView(wordView, params);
        llTitle.addView(outlineView, params);
        llTitle.addView(shadowView, params);
        llTitle.addView(boldItalicView);
    }

    private void initColorView() {
        // Color clicks go straight to mCallback through ColorView, not through this class.
        mColorView = new ColorView(getContext(), mCallback);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = UIConst.dp140;
        params.leftMargin = params.rightMargin = UIConst.dp12;
        container.addView(mColorView, params);
    }

    private void initAlphaSeekView() {
        mAlphaSeekView = new SeekView(getContext(), (progress) -> {
            mCallback.onAlphaChange(progress);
            mAlphaSeekView.setValueText(((int) (100 * progress)) + "%");
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp46);
        // Sits at dp200, below the color view at dp140 and above the outline slider at dp260.
        params.topMargin = UIConst.dp200;
        params.leftMargin = params.rightMargin = UIConst.dp12;
        container.addView(mAlphaSeekView, params);
        mAlphaSeekView.setLeftText(R.string.pellucidity);
    }

    private void initOutlineSizeSeekView() {
        mOutlineSizeSeekView = new SeekView(getContext(), (progress) -> {
            mCallback.onOutlineSizeChange(progress);
            mOutlineSizeSeekView.setValueText(((int) (100 * progress)) + "%");
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UIConst.dp46);
        // Hidden at start; only the outline tab makes it visible.
        params.topMargin = UIConst.dp260;
        params.leftMargin = params.rightMargin = UIConst.dp12;
        container.addView(mOutlineSizeSeekView, params);
        mOutlineSizeSeekView.setLeftText(R.string.outline_size);
        mOutlineSizeSeekView.setVisibility(GONE);

    }

    private void initBoldView() {
        ivBoldFont = ViewFactory.createImageView(getContext(), R.drawable.ic_bold_font);
        ivBoldFont.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(UIConst.dp32, UIConst.dp32);
        // Shares topMargin dp140 with the color view. Tabs show either the color view or the
        // bold/italic pair, never both, so they do not overlap on screen.
        params.topMargin = UIConst.dp140;
        params.leftMargin = UIConst.dp20;
        container.addView(ivBoldFont, params);
        ivBoldFont.setVisibility(GONE);
        // Sends only a toggle event. The highlight is drawn later, when the owner calls
        // setBoldFontSelected.
        ivBoldFont.setOnClickListener((v) -> mCallback.onBoldChange());
    }

    private void initItalicView() {
        ivItalicFont = ViewFactory.createImageView(getContext(), R.drawable.ic_italic_font);
        ivItalicFont.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(UIConst.dp32, UIConst.dp32);
        params.topMargin = UIConst.dp140;
        params.leftMargin = UIConst.dp80;
        container.addView(ivItalicFont, params);
        ivItalicFont.setVisibility(GONE);
        ivItalicFont.setOnClickListener((v) -> mCallback.onItalicChange());
    }

    private void initApplyWholeView() {
        TextView applyWholeView = ViewFactory.createSingleTextView(getContext(), Color.WHITE, 14);
        applyWholeView.setGravity(Gravity.CENTER);
        applyWholeView.setText(R.string.apply_whole);
        applyWholeView.setBackground(DrawableBgUtil.getFullRectBg(UIConst.color_575961, UIConst.dp18));
        LayoutParams params = new LayoutParams(UIConst.dp90, UIConst.dp36);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.bottomMargin = UIConst.dp20;
        // Added to this view rather than to the container, so the button stays pinned at the
        // bottom while the content scrolls under it.
        addView(applyWholeView, params);
        applyWholeView.setOnClickListener((v) -> mCallback.onApplyWholeClick());
    }

    private TextView createTitleView(int strRes) {
        TextView textView = ViewFactory.createSingleTextView(getContext(), UIConst.color_737579, 16);
        textView.setText(strRes);
        textView.setPadding(UIConst.dp5, UIConst.dp5, UIConst.dp5, UIConst.dp5);
        return textView;
    }

    /**
     * Highlights the clicked tab and greys every sibling. It relies on the tab row holding only
     * TextViews, since each child is cast.
     */
    private void setSelectCurView(View curView) {
        ViewGroup parent = (ViewGroup) curView.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView view = (TextView) parent.getChildAt(i);
            view.setTextColor(view == curView ? UIConst.color_FB393F : UIConst.color_737579);
        }
    }

    void setApplyAllViewVisibility(int visibility) {
        // The toggle is built on the first VISIBLE request only. Before that, any hide request is
        // a no-op. Once built, it sits at the top of the container, centered, and mirrors the
        // shared EditorUtils setting in both directions.
        if (visibility == VISIBLE && mApplyAllTextView == null) {
            mApplyAllTextView = new ApplyAllTextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            container.addView(mApplyAllTextView, params);
            mApplyAllTextView.setSelected(EditorUtils.isApplyAllSubtitles());
            mApplyAllTextView.setOnCheckedChangeListener(((selected) -> {
                EditorUtils.setApplyAllSubtitles(selected);
            }));
        }
        if (mApplyAllTextView != null) {
            mApplyAllTextView.setVisibility(visibility);
        }
    }

    boolean isApplyAllSubtitles() {
        // Reports false while the toggle has never been created, whatever EditorUtils holds.
        return mApplyAllTextView != null && mApplyAllTextView.isSelected();
    }

    void setApplyAllSubtitles(boolean selected) {
        // Ignored until the toggle exists, so a call made before the first VISIBLE request is
        // lost.
        if (mApplyAllTextView != null) {
            mApplyAllTextView.setSelectState(selected);
        }
    }

    void setFontSize(int fontSize) {
        // Takes an already-scaled whole number and shows it as-is, unlike the listener, which
        // multiplies the slider's fraction by 100.
        mFontSizeSeekView.setValueText(String.valueOf(fontSize));
        mFontSizeSeekView.setSeekProgress(fontSize);
    }

    void setAlphaValue(float alpha) {
        // Converts a fraction to a truncated percent. For example, 0.5 gives 50, shown as "50%"
        // and used as the slider progress, and 0.999 truncates to 99.
        int alphaPer = (int) (alpha * 100);
        mAlphaSeekView.setValueText(alphaPer + "%");
        mAlphaSeekView.setSeekProgress(alphaPer);
    }

    void setOutlineSize(int outlineSize) {
        // Expects a whole percent, so 30 displays "30%" and sets progress to 30.
        mOutlineSizeSeekView.setValueText(outlineSize + "%");
        mOutlineSizeSeekView.setSeekProgress(outlineSize);
    }

    void setAlphaSeekViewEnable(boolean enable) {
        // Only enables or disables the slider; its visibility is still left to the tabs.
        mAlphaSeekView.setEnabled(enable);
    }

    void setOutlineSizeSeekViewEnable(boolean enable) {
        mOutlineSizeSeekView.setEnabled(enable);
    }

    void setBoldFontSelected(boolean selected) {
        // The selected state is shown as a stroked rectangle background; passing false removes the
        // background entirely.
        ivBoldFont.setBackground(selected ?
                DrawableBgUtil.getStrokeRectBg(UIConst.dp5, UIConst.dp1, UIConst.color_0091FF) : null);
    }

    void setItalicFontSelected(boolean selected) {
        ivItalicFont.setBackground(selected ?
                DrawableBgUtil.getStrokeRectBg(UIConst.dp5, UIConst.dp1, UIConst.color_0091FF) : null);
    }

    /**
     * Every outbound event from the panel. The three selection callbacks fire when their tab is
     * clicked, and the bold/italic tab fires none.
     */
    interface IViewListener extends ColorView.IColorClickListener {

        void onFontSizeChange(float size);

        void onAlphaChange(float alpha);

        void onOutlineSizeChange(float outlineSize);

        void onBoldChange();

        void onItalicChange();

        void onWordSelected();

        void onOutlineSelected();

        void onShadowSelected();

        void onApplyWholeClick();
    }
}
