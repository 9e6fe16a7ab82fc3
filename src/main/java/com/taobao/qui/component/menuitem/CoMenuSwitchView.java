/*
 * Builds a settings row as a vertical stack of an optional title, a top divider, a content row
 * holding an icon that is hidden by default, a single-line label and a checkbox switch on the
 * right, then a bottom divider and an optional annotation line. The constructor runs initDefaults,
 * then init, which reads styled attributes and uses the seeded fields as fallbacks, then
 * initViews, which builds every child from those fields. The public setters update the stored
 * field and the matching child view. Click listeners are attached to the switch through
 * SwitchClickListener, so callbacks receive this row rather than the checkbox.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;

public class CoMenuSwitchView extends LinearLayout {

    private TextView mTextView, mTitleTextView;
    private CheckBox checkBox;
    /**
     * Each of these stays null when neither the XML attributes nor the style supply it; an empty
     * or null title or annotation keeps its view hidden.
     */
    private CharSequence mText, titleText, annotationText;
    /**
     * Switch size in pixels, or the WRAP_CONTENT constant when no attribute gives one; both values
     * go straight into the checkbox's layout params.
     */
    private int mSwitchWidth, mSwitchHeight;
    private Drawable switchDrawable;
    private int mTextColor, titleTextColor, annotationTextColor;
    private int mTextSize, titleTextSize, annotationTextSize;
    private int titleMarginLeft, titleMarginRight, titleMarginTop, titleMarginBottom;
    private int annotationTextMarginLeft, annotationTextMarginRight, annotationTextMarginTop, annotationTextMarginBottom;
    /**
     * The need*Line flags only toggle a line's visibility, while the need*Margin flags decide
     * whether the stored left or right margin is applied or replaced by 0.
     */
    private boolean needBottomLine;
    private boolean needBottomLineLeftMargin;
    private boolean needBottomLineRightMargin;
    private int bottomLineMarginLeft;
    private int bottomLineMarginRight;
    private int bottomLineHeight;
    private int bottomLineColor;
    private CeDivider bottomLine;
    private boolean needTopLine;
    private boolean needTopLineLeftMargin;
    private boolean needTopLineRightMargin;
    private int topLineMarginLeft;
    private int topLineMarginRight;
    private int topLineHeight;
    private int topLineColor;
    private CeDivider topLine;
    private TextView annotationView;
    /**
     * itemHeight is the content row's height in pixels or WRAP_CONTENT; backgroundColor is used
     * only when no background drawable is set.
     */
    private int itemHeight, backgroundColor;
    private Drawable background;
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;
    private CeHeadImageView iconView;

    public CoMenuSwitchView(Context context) {
        this(context, null);
    }

    public CoMenuSwitchView(Context context, @Nullable AttributeSet attrs) {
        // Falls back to the theme's CoMenuSwitchStyle attribute, so a theme can restyle every row
        // built from XML or code.
        this(context, attrs, QuiResources.attr.CoMenuSwitchStyle);
    }

    public CoMenuSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The order matters: init passes the fields seeded by initDefaults as fallbacks, and
        // initViews reads what init resolved, so building views earlier would use unset fields.
        super(context, attrs, defStyleAttr);
        initDefaults();
        init(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Seeds the fallbacks for init; any field not set here keeps its Java default, so an
     * unresolved color stays 0, which is fully transparent, and an unresolved text size stays 0.
     */
    private void initDefaults() {
        mSwitchHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        mSwitchWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        bottomLineHeight = 1;
        topLineHeight = 1;
        itemHeight = LayoutParams.WRAP_CONTENT;
    }

    /**
     * Scales by the display density and truncates the fraction; for example, 15 dp at density 1.5
     * gives 22.5, which is stored as 22.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Values come first from the XML attributes, then from the style named by defStyleAttr in
        // the theme, then from the CoMenuSwitchTheme style; anything still missing takes the
        // fallback argument of each getter.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, QuiResources.styleable.CoMenuSwitchView, defStyleAttr, QuiResources.style.CoMenuSwitchTheme);
        titleText = typedArray.getString(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text);
        titleTextColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_color, titleTextColor);
        titleTextSize = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_size, titleTextSize);
        titleMarginTop = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_margin_top, titleMarginTop);
        titleMarginBottom = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_margin_bottom, titleMarginBottom);
        titleMarginLeft = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_margin_left, titleMarginLeft);
        titleMarginRight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_title_text_margin_right, titleMarginRight);

        // 顶部线条
        needTopLine = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_top_line, needTopLine);
        needTopLineLeftMargin = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_top_line_left_margin, needTopLineLeftMargin);
        needTopLineRightMargin = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_top_line_right_margin, needTopLineRightMargin);
        topLineColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_top_line_color, topLineColor);
        // At this point bottomLineHeight still holds the seeded 1, so the top line defaults to one
        // pixel tall.
        topLineHeight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_top_line_height, bottomLineHeight);
        topLineMarginLeft = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_top_line_left_margin, topLineMarginLeft);
        topLineMarginRight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_top_line_right_margin, topLineMarginRight);

        // 底部线条
        needBottomLine = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_bottom_line, needBottomLine);
        needBottomLineLeftMargin = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_bottom_line_left_margin, needBottomLineLeftMargin);
        needBottomLineRightMargin = typedArray.getBoolean(QuiResources.styleable.CoMenuSwitchView_setting_item_need_bottom_line_right_margin, needBottomLineRightMargin);
        bottomLineColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_bottom_line_color, bottomLineColor);
        bottomLineHeight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_bottom_line_height, bottomLineHeight);
        bottomLineMarginLeft = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_bottom_line_left_margin, bottomLineMarginLeft);
        bottomLineMarginRight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_bottom_line_right_margin, bottomLineMarginRight);

        // With no height attribute, the WRAP_CONTENT value seeded earlier passes through
        // unchanged.
        itemHeight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_height, itemHeight);
        background = typedArray.getDrawable(QuiResources.styleable.CoMenuSwitchView_setting_item_background);
        backgroundColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_background_color, getResources().getColor(QuiResources.color.setting_item_background));
        paddingLeft = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_padding_left, paddingLeft);
        paddingRight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_padding_right, paddingRight);
        paddingTop = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_padding_top, 0);
        paddingBottom = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_padding_bottom, 0);
        mText = typedArray.getString(QuiResources.styleable.CoMenuSwitchView_setting_item_text);
        mTextColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_text_color, mTextColor);
        mTextSize = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_text_size, mTextSize);
        switchDrawable = typedArray.getDrawable(QuiResources.styleable.CoMenuSwitchView_setting_item_switch_drawable);
        // Unlike the size getters above, this truncates the fractional pixel instead of rounding
        // it; a missing attribute keeps WRAP_CONTENT.
        mSwitchWidth = typedArray.getDimensionPixelOffset(QuiResources.styleable.CoMenuSwitchView_setting_item_switch_width, mSwitchWidth);
        mSwitchHeight = typedArray.getDimensionPixelOffset(QuiResources.styleable.CoMenuSwitchView_setting_item_switch_height, mSwitchHeight);
        annotationText = typedArray.getString(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text);
        annotationTextSize = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_size, annotationTextSize);
        annotationTextColor = typedArray.getColor(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_color, annotationTextColor);
        annotationTextMarginTop = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_top, annotationTextMarginTop);
        annotationTextMarginBottom = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_bottom, annotationTextMarginBottom);
        annotationTextMarginLeft = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_left, annotationTextMarginLeft);
        annotationTextMarginRight = typedArray.getDimensionPixelSize(QuiResources.styleable.CoMenuSwitchView_setting_item_annotation_text_margin_right, annotationTextMarginRight);

        // Recycling hands the array back for reuse, so nothing may be read from it after this
        // line.
        typedArray.recycle();
    }

    private void initViews() {
        // Children stack in the order they are added: title, top line, content row, bottom line,
        // annotation.
        setOrientation(VERTICAL);

        // 头部标题
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(titleText);
        mTitleTextView.setTextColor(titleTextColor);
        // Sizes were read as pixels, so the PX unit stops them from being scaled a second time.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title margins are applied as inner padding of the full-width title view.
        mTitleTextView.setPadding(titleMarginLeft, titleMarginTop, titleMarginRight, titleMarginBottom);
        addView(mTitleTextView, layoutParams);
        // The title view is always added and only hidden, so setTitleText can show it later
        // without adding it again.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleTextView.setVisibility(VISIBLE);
        } else {
            mTitleTextView.setVisibility(GONE);
        }

        // 顶部线条
        topLine = new CeDivider(getContext());
        topLine.setBackgroundColor(topLineColor);
        // A margin is used only when its flag is set; for example, topLineMarginLeft 16 with
        // needTopLineLeftMargin false gives a left margin of 0.
        int topLineLeftMargin = 0;
        if (needTopLineLeftMargin) {
            topLineLeftMargin = topLineMarginLeft;
        }
        int topLineRightMargin = 0;
        if (needTopLineRightMargin) {
            topLineRightMargin = topLineMarginRight;
        }
        topLine.setMargin(topLineLeftMargin, topLineRightMargin);
        MarginLayoutParams topLineParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topLineHeight);
        addView(topLine, topLineParams);
        if (needTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }

        // 内容区
        final RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // The content row spans the full width and takes itemHeight, which may be WRAP_CONTENT.
        LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
        // A background drawable, when one is given, takes precedence over backgroundColor.
        if (background != null) {
            relativeLayout.setBackgroundDrawable(background);
        } else {
            relativeLayout.setBackgroundColor(backgroundColor);
        }
        relativeLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        addView(relativeLayout, contentLayoutParams);
        relativeLayout.setVerticalGravity(RelativeLayout.CENTER_VERTICAL);

        // icon
        iconView = new CeHeadImageView(getContext());
        // Hidden until getIconView is called; its id is the anchor for the label's RIGHT_OF rule.
        iconView.setVisibility(GONE);
        iconView.setId(QuiResources.id.setting_item_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The icon's size and right margin come from dimension resources and replace the
        // WRAP_CONTENT values just set.
        iconParams.rightMargin = getResources().getDimensionPixelOffset(QuiResources.dimen.setting_item_icon_right_margin);
        iconParams.height = getResources().getDimensionPixelOffset(QuiResources.dimen.setting_item_icon_size);
        iconParams.width = getResources().getDimensionPixelOffset(QuiResources.dimen.setting_item_icon_size);
        relativeLayout.addView(iconView, iconParams);

        // Text
        mTextView = new TextView(getContext());
        // The MATCH_PARENT width is bounded by the LEFT_OF and RIGHT_OF rules below, so the label
        // fills the space between icon and switch, and long text is cut with an ellipsis on one
        // line.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView.setText(mText);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The switch with this id is added later; RelativeLayout resolves id rules at layout time,
        // so the order of addView calls does not matter.
        textParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_switch);
        textParams.addRule(RelativeLayout.RIGHT_OF, QuiResources.id.setting_item_icon);
        relativeLayout.addView(mTextView, textParams);

        // Switch
        checkBox = new CheckBox(getContext());
        // This id must match the one used in the label's LEFT_OF rule.
        checkBox.setId(QuiResources.id.setting_item_switch);
        // switchDrawable is null when neither the XML nor the style gives the attribute.
        checkBox.setButtonDrawable(switchDrawable);
        RelativeLayout.LayoutParams checkboxLayoutParams = new RelativeLayout.LayoutParams(mSwitchWidth, mSwitchHeight);
        // Pinned to the right edge and centered vertically inside the row's padding.
        checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkboxLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(checkBox, checkboxLayoutParams);

        // 底部线条
        bottomLine = new CeDivider(getContext());
        bottomLine.setBackgroundColor(bottomLineColor);
        // Uses the same flag-gated margins as the top line, with the bottom line's values.
        int bottomLineLeftMargin = 0;
        if (needBottomLineLeftMargin) {
            bottomLineLeftMargin = bottomLineMarginLeft;
        }
        int bottomLineRightMargin = 0;
        if (needBottomLineRightMargin) {
            bottomLineRightMargin = bottomLineMarginRight;
        }
        bottomLine.setMargin(bottomLineLeftMargin, bottomLineRightMargin);
        MarginLayoutParams bottomLineParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomLineHeight);
        addView(bottomLine, bottomLineParams);
        if (needBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        // 说明文字
        annotationView = new TextView(getContext());
        annotationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotationTextSize);
        annotationView.setTextColor(annotationTextColor);
        annotationView.setPadding(annotationTextMarginLeft, annotationTextMarginTop, annotationTextMarginRight, annotationTextMarginBottom);
        // Added without params, so the vertical LinearLayout gives it full width and wrap-content
        // height.
        addView(annotationView);
        // Text is set only when non-empty; an empty annotation keeps the view in place but hidden.
        if (TextUtils.isEmpty(annotationText)) {
            annotationView.setVisibility(GONE);
        } else {
            annotationView.setText(annotationText);
            annotationView.setVisibility(VISIBLE);
        }
    }

    /**
     * Returning the icon also makes it visible, so calling this is how a caller shows an icon;
     * nothing in this class hides it again.
     */
    public ImageView getIconView() {
        iconView.setVisibility(VISIBLE);
        return iconView;
    }

    /**
     * Reads the live checkbox state; no separate checked field is kept.
     */
    public boolean isChecked() {
        if (checkBox != null) {
            return checkBox.isChecked();
        } else {
            return false;
        }
    }

    /**
     * The field is stored even when empty; an empty value hides the view but leaves its previous
     * text in place.
     */
    public void setAnnotationText(CharSequence annotationText) {
        this.annotationText = annotationText;
        if (annotationView != null) {
            if (TextUtils.isEmpty(annotationText)) {
                annotationView.setVisibility(GONE);
            } else {
                annotationView.setText(this.annotationText);
                annotationView.setVisibility(VISIBLE);
            }
        }
    }

    public void setAnnotationTextColor(int annotationTextColor) {
        this.annotationTextColor = annotationTextColor;
        if (annotationView != null) {
            annotationView.setTextColor(this.annotationTextColor);
        }
    }

    /**
     * Takes a dp value and stores pixels; for example, 12 dp at density 2.0 becomes 24, which is
     * applied with the PX unit.
     */
    public void setAnnotationTextSize(int annotationTextSize) {
        this.annotationTextSize = dpToPx(annotationTextSize);
        if (annotationView != null) {
            annotationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.annotationTextSize);
        }
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(bottomLineColor);
        }
    }

    /**
     * The new left margin is applied whatever needBottomLineLeftMargin says, while the right side
     * still follows its flag: with needBottomLineRightMargin false, the right margin becomes 0.
     */
    public void setBottomLineMarginLeft(int bottomLineMarginLeft) {
        this.bottomLineMarginLeft = bottomLineMarginLeft;
        if (bottomLine != null) {
            bottomLine.setMargin(bottomLineMarginLeft, needBottomLineRightMargin ? this.bottomLineMarginRight : 0);
        }
    }

    /**
     * The passed right margin always applies here, and the left one only when
     * needBottomLineLeftMargin is set.
     */
    public void setBottomLineMarginRight(int bottomLineMarginRight) {
        this.bottomLineMarginRight = bottomLineMarginRight;
        if (bottomLine != null) {
            bottomLine.setMargin(needBottomLineLeftMargin ? this.bottomLineMarginLeft : 0, bottomLineMarginRight);
        }
    }

    /**
     * Resolves the resource through this view's resources before handing it to the checkbox.
     */
    public void setButtonDrawable(int resId) {
        if (checkBox != null) {
            checkBox.setButtonDrawable(getResources().getDrawable(resId));
        }
    }

    public void setButtonDrawable(Drawable drawable) {
        if (checkBox != null) {
            checkBox.setButtonDrawable(drawable);
        }
    }

    /**
     * Changes the state directly; SwitchClickListener runs only on a click, so a listener set
     * through setOnClickListener is not called here.
     */
    public void setChecked(boolean isChecked) {
        if (checkBox != null) {
            checkBox.setChecked(isChecked);
        }
    }

    /**
     * Forwards the flag so the switch follows the row's clickable state; the checkbox must already
     * exist when this runs.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        checkBox.setClickable(clickable);
    }

    /**
     * Only visibility changes; the line's color and margins stay as they were.
     */
    public void setNeedBottomLine(boolean needBottomLine) {
        this.needBottomLine = needBottomLine;
        if (needBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    public void setNeedTopLine(boolean needTopLine) {
        this.needTopLine = needTopLine;
        if (needTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
    }

    /**
     * The listener is not registered on the row itself: it goes on the checkbox, wrapped so the
     * callback receives this row as its view argument.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (checkBox != null) {
            // carry this view's keyed tag over to the switch
            checkBox.setTag(1385469223, getTag(1385469223));
            checkBox.setClickable(false);
            checkBox.setOnClickListener(new SwitchClickListener(this, l));
        }
    }

    /**
     * Null or empty text only updates mText, so the label keeps showing its previous text.
     */
    public void setText(CharSequence text) {
        this.mText = text;
        if (mTextView != null && !TextUtils.isEmpty(text)) {
            mTextView.setText(text);
            mTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * A null family with BOLD selects the default typeface in bold.
     */
    public void setTextBold() {
        if (mTextView != null) {
            mTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setTextColor(int textColor) {
        this.mTextColor = textColor;
        if (mTextView != null) {
            mTextView.setTextColor(mTextColor);
        }
    }

    public void setTextSize(int textSize) {
        this.mTextSize = dpToPx(textSize);
        if (mTextView != null) {
            mTextView.setTextSize(textSize);
        }
    }

    /**
     * Same show-or-hide rule as initViews: empty text hides the title view.
     */
    public void setTitleText(CharSequence titleText) {
        this.titleText = titleText;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(titleText)) {
                mTitleTextView.setText(titleText);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }
        }
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleTextColor);
        }
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = dpToPx(titleTextSize);
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(titleTextSize);
        }
    }

    public void setTopLineColor(int topLineColor) {
        this.topLineColor = topLineColor;
        if (topLine != null) {
            topLine.setBackgroundColor(topLineColor);
        }
    }

    /**
     * Applies the same flag rule as setBottomLineMarginLeft to the top line.
     */
    public void setTopLineMarginLeft(int topLineMarginLeft) {
        this.topLineMarginLeft = topLineMarginLeft;
        if (topLine != null) {
            topLine.setMargin(topLineMarginLeft, needTopLineRightMargin ? this.topLineMarginRight : 0);
        }
    }

    public void setTopLineMarginRight(int topLineMarginRight) {
        this.topLineMarginRight = topLineMarginRight;
        if (topLine != null) {
            topLine.setMargin(needTopLineLeftMargin ? this.topLineMarginLeft : 0, topLineMarginRight);
        }
    }
}
