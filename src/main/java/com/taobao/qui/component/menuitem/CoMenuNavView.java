/*
 * Builds one settings-style list row as a vertical LinearLayout whose children are stacked in this
 * order: a title, a top divider, a content row, a bottom divider and an annotation. The content
 * row is a RelativeLayout. It holds a leading icon, a block with the main text and sub text, and
 * on the right an image, a text, an icon-font glyph left of that text, and a trailing nav
 * indicator. The constructor order is fixed: setDefaultValues seeds fields, init overwrites them
 * from styled attributes, and initViews creates every child view from those fields. The public
 * setters store the new value, update the child view if it exists, and call updateRightTextLayout
 * or updateTextLayoutMargins when a right-side element may appear or disappear. Those two methods
 * recompute RelativeLayout anchors, margins and the right text's maximum width.
 */
package com.taobao.qui.component.menuitem;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeIconFontTextView;

import static android.util.TypedValue.COMPLEX_UNIT_PX;

/**
 * 列表项
 * 支持 title, 上下分割线, 左边icon, text, sub text,
 * right text, right image, 导航icon, annotation
 */

public class CoMenuNavView extends LinearLayout {
    /**
     * Controls whether the trailing nav indicator is shown. It also drives layout: while true, the
     * right image and right text reserve rightViewMargin plus the nav drawable's minimum width on
     * their right, and the main text can anchor to the nav view.
     */
    protected boolean needNav = true;
    private TextView mTitleTextView;
    private CharSequence mTitleText;
    private int titleTextColor;
    private int titleTextSize;
    /**
     * The four title "margin" values are applied as padding of the title TextView, not as layout
     * margins.
     */
    private int titleMarginTop;
    private int titleMarginBottom;
    private int titleMarginLeft;
    private int titleMarginRight;

    private CeDivider topLine;
    private int topLineColor;
    private int topLineHeight;
    private int topLineMarginRight;
    private int topLineMarginLeft;
    /**
     * The left and right margin flags decide, at construction, whether the stored margins are
     * applied to the top divider; when a flag is false that side gets 0.
     */
    private boolean needTopLine, needTopLineLeftMargin, needTopLineRightMargin;

    private CeDivider bottomLine;
    private int bottomLineColor;
    private int bottomLineHeight;
    private int bottomLineMarginRight;
    private int bottomLineMarginLeft;
    private boolean needBottomLine, needBottomLineLeftMargin, needBottomLineRightMargin;

    /**
     * Minimum height of the content row in px, or WRAP_CONTENT from setDefaultValues; when it is
     * WRAP_CONTENT and no vertical padding is set, the top and bottom padding copy paddingLeft.
     */
    private int itemHeight;
    private Drawable itemBackground;
    private int itemBackgroundColor;
    private RelativeLayout contentLayout;
    /**
     * Padding of the content row in px; paddingTop and paddingBottom may be overwritten with
     * paddingLeft when the row wraps its content.
     */
    private int paddingLeft, paddingRight, paddingTop, paddingBottom;

    /**
     * Icon-font text for the leading icon; when it is non-empty it takes precedence over mIcon in
     * initIconView.
     */
    private CharSequence iconText;
    private int iconTextSize;
    private int iconTextColor;
    private CeIconFontTextView iconView;
    private Drawable mIcon;
    private int iconWidth;
    private int iconHeight;
    /**
     * Gap between the leading icon and the text block; the setters set it to 0 while the icon is
     * hidden.
     */
    private int iconRightMargin;

    private CharSequence mText;
    private int mTextColor;
    private int mTextSize;
    private TextView mTextView;

    private CharSequence mSubText;
    private int subTextSize;
    private int subTextColor;
    private int subTextMarginTop;
    private TextView subTextView;

    private RelativeLayout textLayout;

    /**
     * Read from attributes but applied only by setRightTextLeftIcon, as the left compound drawable
     * of the right text.
     */
    private Drawable rightTextIcon;
    private CeIconFontTextView rightTextLeftIconView;
    private CharSequence rightTextLeftIconText;
    private int rightTextLeftIconTextSize;
    private int rightTextLeftIconTextColor;

    private CharSequence rightText;
    private int rightTextSize, rightTextColor;
    private Drawable rightTextBackground;
    private TextView rightTextView;

    private Drawable rightDrawable;
    private int rightDrawableWidth;
    private int rightDrawableHeight;
    /**
     * Shared spacing value: it is the gap between the text block and whichever right-side view it
     * anchors to, and, added to the nav drawable width, the right margin of the right image or
     * right text while needNav is set.
     */
    private int rightViewMargin;
    private ImageView rightImageView;

    private Drawable navDrawable;
    private int navDrawableWidth;
    private int navDrawableHeight;
    private ImageView navImageView;
    /**
     * Icon-font version of the nav indicator; it is preferred over navImageView when the ic_enter
     * string resource is non-empty.
     */
    private CeIconFontTextView navIconView;
    private CharSequence navIconText;
    private int navIconTextSize;
    private int navIconTextColor;

    private CharSequence annotationText;
    private int annotationTextSize;
    private int annotationTextColor;
    private int annotationTextMarginTop;
    private int annotationTextMarginBottom;
    private int annotationTextMarginLeft;
    /**
     * The annotation "margin" values are applied as padding of the annotation TextView.
     */
    private int annotationTextMarginRight;
    private TextView annotationTextView;

    /**
     * Screen width in px, read once in setDefaultValues; half of it is the budget for the right
     * text's maximum width.
     */
    private int screenWidth;

    public CoMenuNavView(Context context) {
        this(context, null);
    }

    /**
     * Falls back to the CoMenuItemStyle theme attribute as the default style, so a theme can
     * restyle every row.
     */
    public CoMenuNavView(Context context, AttributeSet attrs) {
        this(context, attrs, QuiResources.attr.CoMenuItemStyle);
    }

    /**
     * The order is required: defaults must be set before init, because each typed-array read falls
     * back to the current field value, and views are built last because they read the finished
     * fields.
     */
    public CoMenuNavView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDefaultValues();
        init(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Always adds the divider, even when hidden, so setNeedTopLine can toggle it later; its height
     * is topLineHeight in px, 1 by default.
     */
    private void addTopLine() {
        topLine = new CeDivider(getContext());
        topLine.setBackgroundColor(topLineColor);
        int leftMargin = needTopLineLeftMargin ? topLineMarginLeft : 0;
        int rightMargin = needTopLineRightMargin ? topLineMarginRight : 0;
        topLine.setMargin(leftMargin, rightMargin);
        MarginLayoutParams layoutParams = new MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT, topLineHeight);
        addView(topLine, layoutParams);
        // Uses GONE rather than INVISIBLE, so a hidden divider takes no vertical space.
        if (needTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
    }

    /**
     * Builds the content row, adds it below the top divider and then fills it with the icon, text,
     * nav and right views.
     */
    private void initContentLayout() {
        contentLayout = new RelativeLayout(getContext());
        // A sub text with a positive top margin needs more than a fixed height, so the row
        // switches to wrapping its content.
        if (!TextUtils.isEmpty(mSubText) && subTextMarginTop > 0) {
            itemHeight = LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (itemBackground != null) {
            contentLayout.setBackgroundDrawable(itemBackground);
        } else {
            contentLayout.setBackgroundColor(itemBackgroundColor);
        }
        contentLayout.setMinimumHeight(itemHeight);
        //待定高度, 上下padding默认和左边一样
        if ((itemHeight == LayoutParams.WRAP_CONTENT) && (paddingTop == 0 && paddingBottom == 0)) {
            paddingTop = paddingBottom = paddingLeft;
        }
        contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        addView(contentLayout, contentLayoutParams);

        // initRightViews must come after initTextViews, because it ends in updateRightTextLayout,
        // which edits textLayout's layout params. The nav views come before it, so the nav
        // visibility is settled before the right-side margins are computed.
        initIconView();
        initTextViews();
        initNavViews();
        initRightViews();
    }

    /**
     * Creates the leading icon, vertically centred at the row's left edge. The text block is
     * placed right of it through the setting_item_icon id.
     */
    private void initIconView() {
        iconView = new CeIconFontTextView(getContext());
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(COMPLEX_UNIT_PX, iconTextSize);
        iconView.setTextColor(iconTextColor);
        iconView.setId(QuiResources.id.setting_item_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        iconParams.rightMargin = iconRightMargin;
        // A custom icon size is used only when both dimensions are positive; otherwise the icon
        // wraps its content.
        if (iconWidth > 0 && iconHeight > 0) {
            iconParams.height = iconHeight;
            iconParams.width = iconWidth;
        }
        //没有icon, 默认不应该占位空出来
        if (mIcon == null && TextUtils.isEmpty(iconText)) {
            iconView.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(iconText)) {
                iconView.setText(iconText);
            } else {
                // Bounds are set to the drawable's minimum size before it is used as the
                // background of the icon view.
                mIcon.setBounds(0, 0, mIcon.getMinimumWidth(), mIcon.getMinimumHeight());
                iconView.setBackgroundDrawable(mIcon);
            }
            iconView.setVisibility(VISIBLE);
        }
        contentLayout.addView(iconView, iconParams);
    }

    /**
     * Stacks the main text and the sub text inside textLayout. Both are single-line with an end
     * ellipsis, so long text is cut off instead of pushing the right-side views.
     */
    private void initTextViews() {
        mTextView = new TextView(getContext());
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setText(mText);
        mTextView.setTextSize(COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);
        mTextView.setId(QuiResources.id.setting_item_text);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textParams.addRule(RelativeLayout.RIGHT_OF, QuiResources.id.setting_item_icon);

        textLayout = new RelativeLayout(getContext());
        textLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The main text is added with default RelativeLayout params, at the top-left of
        // textLayout; the sub text is then placed below it by id.
        textLayout.addView(mTextView);

        subTextView = new TextView(getContext());
        subTextView.setSingleLine(true);
        subTextView.setEllipsize(TextUtils.TruncateAt.END);
        subTextView.setText(mSubText);
        subTextView.setTextSize(COMPLEX_UNIT_PX, subTextSize);
        subTextView.setTextColor(subTextColor);
        RelativeLayout.LayoutParams subTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        subTextParams.addRule(RelativeLayout.BELOW, QuiResources.id.setting_item_text);
        // The top margin here is the same value that, when positive, made initContentLayout switch
        // the row to wrap its content.
        subTextParams.topMargin = subTextMarginTop;
        subTextView.setLayoutParams(subTextParams);
        textLayout.addView(subTextView);

        contentLayout.addView(textLayout, textParams);
        // An empty sub text is GONE, so a single-line row keeps the main text vertically centred.
        if (TextUtils.isEmpty(mSubText)) {
            subTextView.setVisibility(View.GONE);
        } else {
            subTextView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Creates the right image, the right text and the right icon glyph, all anchored by id, then
     * reconciles their anchors through updateRightTextLayout.
     */
    private void initRightViews() {
        rightImageView = new ImageView(getContext());
        rightImageView.setId(QuiResources.id.setting_item_right_image);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                rightDrawableWidth, rightDrawableHeight);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Example: with needNav set, rightViewMargin 12 and a nav drawable 24 px wide, the image
        // sits 36 px from the row's right padding, so it clears the nav arrow.
        rightParams.rightMargin = !needNav ? 0 : rightViewMargin + navDrawable.getMinimumWidth();
        contentLayout.addView(rightImageView, rightParams);
        if (rightDrawable == null) {
            rightImageView.setVisibility(GONE);
        } else {
            rightImageView.setImageDrawable(rightDrawable);
            rightImageView.setVisibility(VISIBLE);
            // Besides capping the image height, scaleRightImage clears the row's vertical padding.
            scaleRightImage(rightDrawable);
        }
        RelativeLayout.LayoutParams rightTextParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // A provisional anchor; updateRightTextLayout below replaces it with ALIGN_PARENT_RIGHT
        // when the image is hidden.
        rightTextParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_image);
        rightTextParams.rightMargin = !needNav ? 0 : rightViewMargin + navDrawable.getMinimumWidth();
        rightTextView = new TextView(getContext());
        rightTextView.setSingleLine(true);
        rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        rightTextView.setId(QuiResources.id.setting_item_right_text);
        rightTextView.setText(rightText);
        rightTextView.setTextSize(COMPLEX_UNIT_PX, rightTextSize);
        rightTextView.setTextColor(rightTextColor);
        if (rightTextBackground != null) {
            rightTextView.setBackgroundDrawable(rightTextBackground);
        }
        rightTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        if (TextUtils.isEmpty(rightText)) {
            rightTextView.setVisibility(GONE);
        } else {
            rightTextView.setVisibility(VISIBLE);
        }
        contentLayout.addView(rightTextView, rightTextParams);
        //特殊的右边的部分
        rightTextLeftIconView = new CeIconFontTextView(getContext());
        rightTextLeftIconView.setTextSize(COMPLEX_UNIT_PX, rightTextLeftIconTextSize);
        rightTextLeftIconView.setTextColor(rightTextLeftIconTextColor);
        rightTextLeftIconView.setId(QuiResources.id.setting_item_right_text_left_icon_font_view);
        if (!TextUtils.isEmpty(rightTextLeftIconText)) {
            rightTextLeftIconView.setText(rightTextLeftIconText);
        } else {
            rightTextLeftIconView.setVisibility(GONE);
        }
        RelativeLayout.LayoutParams rightTextLeftIconViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rightTextLeftIconViewParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_text);
        rightTextLeftIconViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightTextLeftIconViewParams.rightMargin = dpToPx(8);
        contentLayout.addView(rightTextLeftIconView, rightTextLeftIconViewParams);
        // Settles the right text's anchor, its maximum width and the text block's right anchor,
        // now that every right-side view exists.
        updateRightTextLayout();
    }

    /**
     * Both nav views are aligned to the row's right edge; only one is meant to show at a time.
     */
    private void initNavViews() {
        //最右边的箭头icon
        navImageView = new ImageView(getContext());
        navImageView.setId(QuiResources.id.setting_item_nav);
        navImageView.setImageDrawable(navDrawable);
        RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(navDrawableWidth, navDrawableHeight);
        navParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        navParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(navImageView, navParams);
        if (navDrawable == null || !needNav) {
            navImageView.setVisibility(GONE);
        } else {
            navImageView.setVisibility(VISIBLE);
        }

        navIconView = new CeIconFontTextView(getContext());
        navIconView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams navIconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        navIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        navIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayout.addView(navIconView, navIconParams);
        // When the ic_enter glyph string is non-empty, the glyph is shown and the image is made
        // INVISIBLE, not GONE. The image still takes its width and keeps the setting_item_nav id
        // usable as an anchor for the text block. A negative 4 dp margin moves the glyph slightly
        // outward to the right.
        if (!TextUtils.isEmpty(getResources().getString(QuiResources.string.ic_enter)) && needNav) {
            navIconView.setText(QuiResources.string.ic_enter);
            navIconView.setVisibility(VISIBLE);
            navImageView.setVisibility(INVISIBLE);
            ((RelativeLayout.LayoutParams) navIconView.getLayoutParams()).rightMargin = -(ImageBridge.dp2px(getContext(), 4.0F));
        } else if (!needNav && !TextUtils.isEmpty(navIconText) && !TextUtils.equals(navIconText, getResources().getString(QuiResources.string.ic_enter))) {
            navIconView.setText(navIconText);
            navIconView.setVisibility(VISIBLE);
        }
        // Size and color are applied after the branches, so they hold whichever glyph ends up
        // showing.
        navIconView.setTextSize(COMPLEX_UNIT_PX, navIconTextSize);
        navIconView.setTextColor(navIconTextColor);
    }

    /**
     * Same rules as addTopLine: it is always added, its margins are applied only when their flags
     * are true, and it is GONE when not needed.
     */
    private void addBottomLine() {
        bottomLine = new CeDivider(getContext());
        bottomLine.setBackgroundColor(bottomLineColor);
        int leftMargin = needBottomLineLeftMargin ? bottomLineMarginLeft : 0;
        int rightMargin = needBottomLineRightMargin ? bottomLineMarginRight : 0;
        bottomLine.setMargin(leftMargin, rightMargin);
        MarginLayoutParams bottomLineParams = new MarginLayoutParams(
                MarginLayoutParams.MATCH_PARENT, bottomLineHeight);
        addView(bottomLine, bottomLineParams);
        if (needBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * Added last, so the annotation appears under the bottom divider, outside the content row's
     * background.
     */
    private void initAnnotationView() {
        annotationTextView = new TextView(getContext());
        annotationTextView.setTextSize(COMPLEX_UNIT_PX, annotationTextSize);
        annotationTextView.setTextColor(annotationTextColor);
        annotationTextView.setPadding(annotationTextMarginLeft, annotationTextMarginTop,
                annotationTextMarginRight, annotationTextMarginBottom);
        addView(annotationTextView);
        if (TextUtils.isEmpty(annotationText)) {
            annotationTextView.setVisibility(GONE);
        } else {
            annotationTextView.setText(annotationText);
            annotationTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Anchors the text block to the nearest visible right-side view so the main text ellipsizes
     * before it. The candidates are checked in this order: right icon glyph, right text, right
     * image, and finally the nav view when needNav is set. Each addRule call overwrites the
     * previous LEFT_OF anchor, because RelativeLayout keeps one anchor per rule.
     */
    private void updateTextLayoutMargins() {
        RelativeLayout.LayoutParams contentLayoutParams
                = (RelativeLayout.LayoutParams) (textLayout).getLayoutParams();

        if (rightTextLeftIconView.getVisibility() == VISIBLE) {
            contentLayoutParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_text_left_icon_font_view);
            contentLayoutParams.rightMargin = rightViewMargin;
        } else if (rightTextView.getVisibility() == VISIBLE) {
            contentLayoutParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_text);
            contentLayoutParams.rightMargin = rightViewMargin;
        } else if (rightImageView.getVisibility() == VISIBLE) {
            contentLayoutParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_image);
            contentLayoutParams.rightMargin = rightViewMargin;
        } else if (needNav) {
            contentLayoutParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_nav);
            // With only the nav arrow on the right, the gap is doubled; for example
            // rightViewMargin 12 leaves 24 px before the nav view.
            contentLayoutParams.rightMargin = rightViewMargin * 2;
        } else {
            contentLayoutParams.rightMargin = 0;
        }

        (textLayout).setLayoutParams(contentLayoutParams);
    }

    /**
     * Chooses where the right text sits. When the right image is visible, the text is placed 8 dp
     * left of the image. Otherwise it aligns to the row's right edge, with room left for the nav
     * arrow. The max-width and text-block updates run afterwards because both depend on the
     * visibility settled here.
     */
    private void updateRightTextLayout() {
        RelativeLayout.LayoutParams rightTextParams = (RelativeLayout.LayoutParams) (rightTextView).getLayoutParams();
        if (rightImageView.getVisibility() == VISIBLE) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)
                    rightImageView.getLayoutParams();
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageParams.rightMargin = !needNav ? 0 : rightViewMargin + navDrawable.getMinimumWidth();

            // Passing 0 as the anchor clears ALIGN_PARENT_RIGHT, which would otherwise fight the
            // LEFT_OF rule on the next line.
            rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            rightTextParams.addRule(RelativeLayout.LEFT_OF, QuiResources.id.setting_item_right_image);
            rightTextParams.rightMargin = dpToPx(8);
        } else {
            rightTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightTextParams.rightMargin = !needNav ? 0 : rightViewMargin + navDrawable.getMinimumWidth();
        }

        (rightTextView).setLayoutParams(rightTextParams);
        updateRightTextMaxWidth();
        updateTextLayoutMargins();
    }

    /**
     * Caps the right text at half the screen width, minus the space taken by the right image, the
     * right icon glyph, the row's right padding and the nav drawable. Example: screen 1080 px, a
     * visible 48 px image plus 8 dp (24 px at 3x density), hidden glyph, paddingRight 48 and a 24
     * px nav drawable give 540 − 72 − 0 − 48 − 24 = 396 px.
     */
    private void updateRightTextMaxWidth() {
        int parentMaxWidth = screenWidth / 2;

        int rightImageWidth = 0;
        if (rightImageView.getVisibility() == VISIBLE) {
            int imageWidth = rightDrawable == null ? 0 : rightDrawable.getMinimumWidth();
            rightImageWidth = imageWidth + dpToPx(8);
        }
        int rightIconWidth = 0;
        if (rightTextLeftIconView.getVisibility() == VISIBLE) {
            // Uses the glyph view's most recent measured width plus iconRightMargin, not the fixed
            // 8 dp gap set in initRightViews.
            rightIconWidth = rightTextLeftIconView.getMeasuredWidth() + iconRightMargin;
        }
        int navImageWidth = 0;
        if (navDrawable != null) {
            navImageWidth = navDrawable.getMinimumWidth();
        }
        int rightTextMaxWidth = parentMaxWidth - rightImageWidth - rightIconWidth - paddingRight - navImageWidth;

        (rightTextView).setMaxWidth(rightTextMaxWidth);
    }

    /**
     * The title sits above the top divider, outside the content row; it is GONE when its text is
     * empty.
     */
    private void initTitleView() {
        mTitleTextView = new TextView(getContext());
        mTitleTextView.setText(mTitleText);
        mTitleTextView.setTextColor(titleTextColor);
        mTitleTextView.setTextSize(COMPLEX_UNIT_PX, titleTextSize);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mTitleTextView.setPadding(titleMarginLeft, titleMarginTop, titleMarginRight, titleMarginBottom);
        addView(mTitleTextView, titleLayoutParams);
        if (TextUtils.isEmpty(mTitleText)) {
            mTitleTextView.setVisibility(GONE);
        } else {
            mTitleTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Bitmap drawables taller than the max size are rescaled to exactly that height, keeping the
     * aspect ratio. Example: a 200×100 bitmap with max 60 has a ratio of 2.0 and becomes 120×60.
     * Other drawables keep their pixels, and only the view's maximum height is capped.
     */
    private void scaleRightImage(Drawable drawable) {
        Resources resources = getResources();
        int maxImageSize = resources.getDimensionPixelSize(QuiResources.dimen.setting_item_right_image_max_size);
        if (drawable instanceof BitmapDrawable) {
            if (drawable.getIntrinsicHeight() > maxImageSize) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();

                int newHeight = maxImageSize;
                int newWidth = (int) (newHeight * aspectRatio);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
                BitmapDrawable scaledDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                rightImageView.setImageDrawable(scaledDrawable);
            }
        } else {
            rightImageView.setMaxHeight(maxImageSize);
        }

        // Runs for both branches, including when no scaling was needed. It zeroes the row's
        // vertical padding on the view only; the paddingTop and paddingBottom fields keep their
        // values.
        contentLayout.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * Returns the horizontal space the leading icon takes, meaning its measured width or
     * iconWidth, whichever is larger, plus iconRightMargin. This is the x offset where the text
     * block starts, and it is 0 when the icon is absent or not visible.
     */
    private int getLineLeftMarginOffset() {
        if (iconView != null && (iconView.getVisibility() == VISIBLE)) {
            iconView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            return (iconView.getMeasuredWidth() >= iconWidth ? iconView.getMeasuredWidth() : iconWidth)
                    + (iconView.getVisibility() == VISIBLE ? iconRightMargin : 0);
        }
        return 0;
    }

    /**
     * Reads every styled attribute, using defStyle and CoMenuItemTheme as defaults. Numeric and
     * boolean reads fall back to the field's current value, which is the setDefaultValues value or
     * 0. String and drawable reads have no fallback and yield null when unset.
     */
    private void init(Context context, AttributeSet attributeSet, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                QuiResources.styleable.CoMenuNavView, defStyle, QuiResources.style.CoMenuItemTheme);

        mTitleText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_title_text);
        titleTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_title_text_color, titleTextColor);
        titleTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_title_text_size, titleTextSize);
        titleMarginTop = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_title_text_margin_top, titleMarginTop);
        titleMarginBottom = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_title_text_margin_bottom, titleMarginBottom);
        titleMarginLeft = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_title_text_margin_left, titleMarginLeft);
        titleMarginRight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_title_text_margin_right, titleMarginRight);

        needTopLine = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_top_line, needTopLine);
        needTopLineLeftMargin = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_top_line_left_margin, needTopLineLeftMargin);
        needTopLineRightMargin = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_top_line_right_margin, needTopLineRightMargin);
        topLineColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_top_line_color, topLineColor);
        // The fallback here is bottomLineHeight, which at this point still holds the default 1
        // from setDefaultValues.
        topLineHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_top_line_height, bottomLineHeight);
        topLineMarginLeft = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_top_line_left_margin, topLineMarginLeft);
        topLineMarginRight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_top_line_right_margin, topLineMarginRight);

        needBottomLine = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_bottom_line, needBottomLine);
        needBottomLineLeftMargin = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_bottom_line_left_margin, needBottomLineLeftMargin);
        needBottomLineRightMargin = a.getBoolean(QuiResources.styleable.CoMenuNavView_setting_item_need_bottom_line_right_margin, needBottomLineRightMargin);
        bottomLineColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_bottom_line_color, bottomLineColor);
        bottomLineHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_bottom_line_height, bottomLineHeight);
        bottomLineMarginLeft = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_bottom_line_left_margin, bottomLineMarginLeft);
        bottomLineMarginRight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_bottom_line_right_margin, bottomLineMarginRight);

        itemHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_height, itemHeight);
        itemBackground = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_background);
        // Unlike the other colors, the background color falls back to the library's
        // setting_item_background color resource instead of 0.
        itemBackgroundColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_background_color,
                getResources().getColor(QuiResources.color.setting_item_background));
        paddingLeft = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_padding_left, paddingLeft);
        paddingRight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_padding_right, paddingRight);
        paddingTop = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_padding_top, paddingTop);
        paddingBottom = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_padding_bottom, paddingBottom);

        iconText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_icon_text);
        iconTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_icon_text_size, iconTextSize);
        iconTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_icon_text_color, iconTextColor);
        mIcon = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_icon);
        iconWidth = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_icon_width, iconWidth);
        iconHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_icon_height, iconHeight);
        iconRightMargin = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_icon_right_margin, iconRightMargin);

        mText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_text);
        mTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_text_color, mTextColor);
        mTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_text_size, mTextSize);

        mSubText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_sub_text);
        subTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_sub_text_size, subTextSize);
        subTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_sub_text_color, subTextColor);
        subTextMarginTop = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_sub_text_top_margin, subTextMarginTop);

        rightTextIcon = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_right_text_icon);
        rightTextLeftIconText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_right_text_left_icon_text);
        rightTextLeftIconTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_right_text_left_icon_text_size, rightTextLeftIconTextSize);
        rightTextLeftIconTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_right_text_left_icon_text_color, rightTextLeftIconTextColor);

        rightText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_right_text);
        rightTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_right_text_size, rightTextSize);
        rightTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_right_text_color, rightTextColor);
        rightTextBackground = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_right_text_background);

        rightDrawable = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_right_drawable);
        rightDrawableWidth = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_right_drawable_width, rightDrawableWidth);
        rightDrawableHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_right_drawable_height, rightDrawableHeight);
        rightViewMargin = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_right_margin, rightViewMargin);

        navDrawable = a.getDrawable(QuiResources.styleable.CoMenuNavView_setting_item_nav_drawable);
        navDrawableWidth = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_nav_drawable_width, navDrawableWidth);
        navDrawableHeight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_nav_drawable_height, navDrawableHeight);
        navIconText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_nav_icon_text);
        navIconTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_nav_icon_text_size, navIconTextSize);
        navIconTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_nav_icon_text_color, navIconTextColor);

        annotationText = a.getString(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text);
        annotationTextSize = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_size, annotationTextSize);
        annotationTextColor = a.getColor(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_color, annotationTextColor);
        annotationTextMarginTop = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_margin_top, annotationTextMarginTop);
        annotationTextMarginBottom = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_margin_bottom, annotationTextMarginBottom);
        annotationTextMarginLeft = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_margin_left, annotationTextMarginLeft);
        annotationTextMarginRight = a.getDimensionPixelSize(QuiResources.styleable.CoMenuNavView_setting_item_annotation_text_margin_right, annotationTextMarginRight);

        // The typed array must be recycled after use; all values are already stored in fields.
        a.recycle();
    }

    /**
     * The order of the add calls is the top-to-bottom order on screen, because the container is a
     * vertical LinearLayout.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        initTitleView();
        addTopLine();
        initContentLayout();
        addBottomLine();
        initAnnotationView();
    }

    /**
     * Runs from the constructor before init, and is protected so subclasses can change the
     * starting values; the sizes set to WRAP_CONTENT mean "use the drawable's own size".
     */
    protected void setDefaultValues() {
        bottomLineHeight = 1;
        topLineHeight = 1;
        itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightDrawableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        rightDrawableHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        navDrawableWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        navDrawableHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        needTopLine = false;
        needBottomLine = false;
        screenWidth = ImageBridge.getScreenSize(getContext()).x;
    }

    /**
     * Returns the right image view, which exists once construction has finished.
     */
    public ImageView getRightImageView() {
        if (rightImageView != null) {
            return rightImageView;
        }
        return null;
    }

    /**
     * Converts dp to px through ImageBridge for the current context.
     */
    protected int dpToPx(int dp) {
        return ImageBridge.dp2px(getContext(), dp);
    }

    protected int spToPx(int sp) {
        return ImageBridge.sp2px(getContext(), sp);
    }

    /**
     * Takes a string resource id and delegates to the CharSequence overload.
     */
    public void setAnnotationText(int text) {
        annotationText = getResources().getText(text);
        setAnnotationText(annotationText);
    }

    /**
     * An empty text hides the annotation but leaves its previous text in the view.
     */
    public void setAnnotationText(CharSequence text) {
        annotationText = text;
        if (annotationTextView != null) {
            if (TextUtils.isEmpty(text)) {
                annotationTextView.setVisibility(GONE);
            } else {
                annotationTextView.setText(annotationText);
                annotationTextView.setVisibility(VISIBLE);
            }
        }
    }

    public void setAnnotationTextColor(int color) {
        annotationTextColor = color;
        if (annotationTextView != null) {
            annotationTextView.setTextColor(annotationTextColor);
        }
    }

    /**
     * The argument is in sp; it is stored converted to px and applied as px.
     */
    public void setAnnotationTextSize(int size) {
        annotationTextSize = spToPx(size);
        if (annotationTextView != null) {
            annotationTextView.setTextSize(COMPLEX_UNIT_PX, annotationTextSize);
        }
    }

    public void setBottomLineColor(int bottomLineColor) {
        this.bottomLineColor = bottomLineColor;
        if (bottomLine != null) {
            bottomLine.setBackgroundColor(bottomLineColor);
        }
    }

    /**
     * The new left margin is applied even if needBottomLineLeftMargin is false; the right side
     * keeps honouring its flag.
     */
    public void setBottomLineMarginLeft(int margin) {
        bottomLineMarginLeft = margin;
        if (bottomLine != null) {
            bottomLine.setMargin(bottomLineMarginLeft, needBottomLineRightMargin ? bottomLineMarginRight : 0);
        }
    }

    public void setBottomLineMarginRight(int margin) {
        bottomLineMarginRight = margin;
        if (bottomLine != null) {
            bottomLine.setMargin(needBottomLineLeftMargin ? bottomLineMarginLeft : 0, bottomLineMarginRight);
        }
    }

    /**
     * The drawable becomes the icon view's background. Passing null hides the icon only when there
     * is no icon text either. The right margin is zeroed while the icon is hidden, so the text
     * block starts at the row's left padding.
     */
    public void setIconDrawable(Drawable drawable) {
        mIcon = drawable;
        if (iconView != null) {
            if (mIcon != null) {
                mIcon.setBounds(0, 0, mIcon.getMinimumWidth(), mIcon.getMinimumHeight());
                iconView.setBackgroundDrawable(mIcon);
                iconView.setVisibility(VISIBLE);
            } else {
                if (TextUtils.isEmpty(iconText)) {
                    iconView.setVisibility(GONE);
                }
            }
            ((RelativeLayout.LayoutParams) iconView.getLayoutParams()).rightMargin = (iconView.getVisibility() == VISIBLE ? iconRightMargin : 0);
        }
    }

    /**
     * Sizes are in px and override the icon's layout size; the iconWidth and iconHeight fields are
     * left unchanged.
     */
    public void setIconSize(int w, int h) {
        if (iconView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            params.height = h;
            params.width = w;
            iconView.setLayoutParams(params);
        }
    }

    public void setIconText(int text) {
        iconText = getResources().getText(text);
        setIconText(iconText);
    }

    /**
     * An empty text hides the icon even if an icon drawable is set, because this branch does not
     * check mIcon.
     */
    public void setIconText(CharSequence text) {
        iconText = text;
        if (iconView != null) {
            if (!TextUtils.isEmpty(text)) {
                iconView.setText(iconText);
                iconView.setVisibility(VISIBLE);
            } else {
                iconView.setVisibility(GONE);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.rightMargin = (iconView.getVisibility() == VISIBLE ? iconRightMargin : 0);
            iconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A color of 0 is stored in the field but not applied to the view.
     */
    public void setIconTextColor(@ColorInt int color) {
        iconTextColor = color;
        if (iconView != null && iconTextColor != 0) {
            iconView.setTextColor(iconTextColor);
        }
    }

    /**
     * The size is in px, unlike the sp-based text size setters.
     */
    public void setIconTextSize(int size) {
        iconTextSize = size;
        if (iconView != null) {
            iconView.setTextSize(COMPLEX_UNIT_PX, iconTextSize);
        }
    }


    /**
     * Package-private. It needs the nav glyph view, so it may be called only after construction;
     * an empty text hides the glyph.
     */
    void setNavImageIconText(CharSequence text) {
        navIconText = text;
        navIconView.setText(navIconText);
        if (TextUtils.isEmpty(navIconText)) {
            navIconView.setVisibility(GONE);
        } else {
            navIconView.setVisibility(VISIBLE);
        }
    }

    void setNavImageIconTextColor(@ColorInt int color) {
        navIconTextColor = color;
        navIconView.setTextColor(navIconTextColor);
    }

    void setNavImageIconTextSize(@Px int size) {
        navIconTextSize = size;
        navIconView.setTextSize(COMPLEX_UNIT_PX, navIconTextSize);
    }

    /**
     * bottomLine always exists after construction, so this simply toggles between VISIBLE and
     * GONE.
     */
    public void setNeedBottomLine(boolean flag) {
        needBottomLine = flag;
        if (needBottomLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * When turned on, it shows the image if the ic_enter glyph string is empty and the glyph view
     * otherwise. When turned off, the image becomes INVISIBLE and keeps its width, while the glyph
     * becomes GONE. The right-side layout is then recomputed, because the reserved nav margin
     * depends on this flag.
     */
    public void setNeedNav(boolean flag) {
        needNav = flag;
        if (needNav) {
            if (TextUtils.isEmpty(getResources().getString(QuiResources.string.ic_enter))) {
                navImageView.setVisibility(VISIBLE);
            } else {
                navIconView.setVisibility(VISIBLE);
            }
        } else {
            navImageView.setVisibility(INVISIBLE);
            navIconView.setVisibility(GONE);
        }
        updateRightTextLayout();
    }

    public void setNeedTopLine(boolean flag) {
        needTopLine = flag;
        if (needTopLine) {
            topLine.setVisibility(VISIBLE);
        } else {
            topLine.setVisibility(GONE);
        }
    }

    /**
     * A null drawable changes nothing visible; the layout is recomputed either way.
     */
    public void setRightImageDrawable(Drawable drawable) {
        if (rightImageView != null) {
            rightDrawable = drawable;
            if (rightDrawable != null) {
                rightImageView.setImageDrawable(rightDrawable);
                rightImageView.setVisibility(VISIBLE);
                scaleRightImage(rightDrawable);
            }
        }
        updateRightTextLayout();
    }

    /**
     * Bitmap drawables are rescaled to exactly width × height px without keeping the aspect ratio;
     * for example a 100×50 bitmap with 40×40 becomes a square. Other drawables keep their pixels,
     * and the image view's layout size is changed instead.
     */
    public void setRightImageSize(int width, int height) {
        rightDrawableWidth = width;
        rightDrawableHeight = height;
        if (rightDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) rightDrawable).getBitmap();
            if (bitmap.getHeight() != height || bitmap.getWidth() != width) {
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
                rightImageView.setImageDrawable(bitmapDrawable);
            }
        } else {
            ViewGroup.LayoutParams layoutParams = rightImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            rightImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Showing or hiding the right text changes which view the text block anchors to, so the layout
     * is recomputed afterwards.
     */
    public void setRightText(CharSequence text) {
        rightText = text;
        if (rightTextView != null) {
            if (!TextUtils.isEmpty(text)) {
                rightTextView.setText(rightText);
                rightTextView.setVisibility(VISIBLE);
            } else {
                rightTextView.setVisibility(GONE);
            }
        }
        updateRightTextLayout();
    }

    /**
     * Passing null clears the background of the right text.
     */
    public void setRightTextBackground(Drawable drawable) {
        rightTextBackground = drawable;
        if (rightTextView != null) {
            (rightTextView).setBackgroundDrawable(rightTextBackground);
        }
    }

    public void setRightTextColor(int color) {
        rightTextColor = color;
        if (rightTextView != null) {
            (rightTextView).setTextColor(rightTextColor);
        }
    }

    /**
     * The drawable goes on the left of the right text, and rightDrawable is also passed as its
     * right compound drawable, with 8 dp padding. A null drawable changes nothing, but the text
     * block's anchor is still recomputed.
     */
    public void setRightTextLeftIcon(Drawable drawable) {
        if (rightTextView != null) {
            rightTextIcon = drawable;
            if (rightTextIcon != null) {
                rightTextIcon.setBounds(0, 0, rightTextIcon.getMinimumWidth(), rightTextIcon.getMinimumHeight());
                (rightTextView).setCompoundDrawables(rightTextIcon, null, rightDrawable, null);
                (rightTextView).setCompoundDrawablePadding(dpToPx(8));
                (rightTextView).setVisibility(VISIBLE);
            }
        }
        updateTextLayoutMargins();
    }

    /**
     * An empty text is ignored, so this cannot hide a glyph once it is shown.
     */
    public void setRightTextLeftIconText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            rightTextLeftIconText = text;
            rightTextLeftIconView.setText(rightTextLeftIconText);
            rightTextLeftIconView.setVisibility(VISIBLE);
        }
        updateTextLayoutMargins();
    }

    /**
     * As with setIconTextColor, 0 is stored but not applied to the view.
     */
    public void setRightTextLeftIconTextColor(int color) {
        rightTextLeftIconTextColor = color;
        if (rightTextLeftIconView != null && rightTextLeftIconTextColor != 0) {
            rightTextLeftIconView.setTextColor(rightTextLeftIconTextColor);
        }
    }

    public void setRightTextLeftIconTextSize(int size) {
        rightTextLeftIconTextSize = size;
        if (rightTextLeftIconView != null) {
            rightTextLeftIconView.setTextSize(COMPLEX_UNIT_PX, rightTextLeftIconTextSize);
        }
    }

    /**
     * The field stores the px value, while the view receives the raw number through
     * setTextSize(float), which interprets it as sp.
     */
    public void setRightTextSize(int size) {
        rightTextSize = spToPx(size);
        if (rightTextView != null) {
            (rightTextView).setTextSize(size);
        }
    }

    /**
     * Sets the right text's margin directly; the image branch runs only if the right text view
     * does not exist. A later updateRightTextLayout call, for example from setRightText or
     * setNeedNav, recomputes this margin from the new rightViewMargin.
     */
    public void setRightViewMarginRight(int margin) {
        rightViewMargin = margin;
        if (rightTextView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) (rightTextView).getLayoutParams();
            marginLayoutParams.rightMargin = margin;
            (rightTextView).setLayoutParams(marginLayoutParams);
        } else if (rightImageView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) rightImageView.getLayoutParams();
            marginLayoutParams.rightMargin = margin;
            rightImageView.setLayoutParams(marginLayoutParams);
        }
    }

    public void setSubText(int subTextResId) {
        mSubText = getResources().getText(subTextResId);
        setSubText(mSubText);
    }

    /**
     * A non-empty sub text is shown, the row switches to wrapping its content, and the vertical
     * padding defaults to paddingLeft when unset. An empty value is ignored, so this does not hide
     * an existing sub text.
     */
    public void setSubText(CharSequence subText) {
        mSubText = subText;
        if (subTextView != null && !TextUtils.isEmpty(mSubText)) {
            subTextView.setText(subText);
            subTextView.setVisibility(VISIBLE);
            if (paddingTop == 0 && paddingBottom == 0) {
                paddingTop = paddingBottom = paddingLeft;
            }
            ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    public void setSubTextColor(int color) {
        subTextColor = color;
        if (subTextView != null) {
            subTextView.setTextColor(color);
        }
    }

    /**
     * The value is in px and becomes the sub text's top margin below the main text.
     */
    public void setSubTextMarginTop(int topMargin) {
        subTextMarginTop = topMargin;
        if (subTextView != null) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) subTextView.getLayoutParams();
            marginLayoutParams.topMargin = topMargin;
            subTextView.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * The field stores the px value, while the view receives the raw number as sp.
     */
    public void setSubTextSize(int subTextSize) {
        this.subTextSize = spToPx(subTextSize);
        if (subTextView != null) {
            subTextView.setTextSize(subTextSize);
        }
    }

    public void setText(int text) {
        mText = getResources().getText(text);
        setText(mText);
    }

    /**
     * An empty text is ignored and the previous text stays.
     */
    public void setText(CharSequence text) {
        mText = text;
        if (mTextView != null && !TextUtils.isEmpty(mText)) {
            mTextView.setText(text);
            mTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Sets the bold style on the main text only, using the default typeface family.
     */
    public void setTextBold() {
        if (mTextView != null) {
            mTextView.setTypeface(null, Typeface.BOLD);
        }
    }

    public void setTextColor(int color) {
        mTextColor = color;
        if (mTextView != null) {
            mTextView.setTextColor(color);
        }
    }

    /**
     * The argument is in sp; the field keeps the px conversion and the view takes it as sp.
     */
    public void setTextSize(int textSize) {
        mTextSize = spToPx(textSize);
        if (mTextView != null) {
            mTextView.setTextSize(textSize);
        }
    }

    public void setTitleText(int titleTextResId) {
        mTitleText = getResources().getText(titleTextResId);
        setTitleText(mTitleText);
    }

    /**
     * An empty title hides the title view, so the row starts at the top divider.
     */
    public void setTitleText(CharSequence titleText) {
        mTitleText = titleText;
        if (mTitleTextView != null) {
            if (!TextUtils.isEmpty(titleText)) {
                mTitleTextView.setText(mTitleText);
                mTitleTextView.setVisibility(VISIBLE);
            } else {
                mTitleTextView.setVisibility(GONE);
            }
        }
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
        if (mTitleTextView != null) {
            mTitleTextView.setTextColor(titleTextColor);
        }
    }

    /**
     * The argument is in sp; the field keeps the px conversion and the view takes it as sp.
     */
    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = spToPx(titleTextSize);
        if (mTitleTextView != null) {
            mTitleTextView.setTextSize(titleTextSize);
        }
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
        if (topLine != null) {
            topLine.setBackgroundColor(topLineColor);
        }
    }

    /**
     * The new left margin is applied even if needTopLineLeftMargin is false; the right side keeps
     * honouring its flag.
     */
    public void setTopLineMarginLeft(int margin) {
        topLineMarginLeft = margin;
        if (topLine != null) {
            topLine.setMargin(topLineMarginLeft, needTopLineRightMargin ? topLineMarginRight : 0);
        }
    }

    /**
     * The new right margin is applied even if needTopLineRightMargin is false; the left side keeps
     * honouring its flag.
     */
    public void setTopLineMarginRight(int margin) {
        topLineMarginRight = margin;
        if (topLine != null) {
            topLine.setMargin(needTopLineLeftMargin ? topLineMarginLeft : 0, topLineMarginRight);
        }
    }
}
