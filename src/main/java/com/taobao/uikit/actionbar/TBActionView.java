/*
 * Implements an action-bar button that shows one of three visuals (an image drawable, a single
 * icon-font glyph, or plain text) plus an optional message badge driven by a TBPublicMenuItem. The
 * constructor inflates the child views. initAttrs then reads sizes and colors from XML attributes
 * or resource defaults and picks the visual. setMenuItem stores the item and calls
 * updateMessageView, which sizes, colors and fills the badge according to the item's message mode,
 * and appends the message to the content description. The color setters and setActionBarStyle
 * change shared color fields and then force a badge rebuild, so the new colors reach the badge
 * background.
 */
package com.taobao.uikit.actionbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.appcompat.taobao.TBActionBar;
import androidx.appcompat.taobao.TIconFontTextView;
import androidx.core.content.ContextCompat;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * After any icon or title change, only one of imageView, iconView and mTextView is left visible;
 * the badge view is shown or hidden independently of them.
 */
public class TBActionView extends FrameLayout {

    /**
     * Image icon; when it is non-null at init it takes precedence over mTitle.
     */
    private Drawable mIcon;

    /**
     * A ':' as the second character marks the glyph form handled by setTitle; any other title is
     * shown as text.
     */
    private String mTitle;
    private int mMinimumHeight;
    private int minWidth;

    @ColorInt
    private int iconColor;
    private int iconSize;
    @ColorInt
    private int messageNumColor;

    private int messageTextSize;

    @ColorInt
    private int messageBackgroundColor;
    /**
     * The dot size and margins are used only by DOT_ONLY mode.
     */
    private int messageDotWidth;
    private int messageDotHeight;
    private int messageDotMarginBottom;
    private int messageDotMarginLeft;
    /**
     * The one-num size and margins are used for counts 1 to 9 in DOT_WITH_NUMBER mode.
     */
    private int messageOneNumWidth;
    private int messageOneNumHeight;
    private int messageOneNumMarginBottom;
    private int messageOneNumMarginLeft;
    /**
     * The two-num values serve counts of 10 and above, and TEXT mode reuses all of them except the
     * width.
     */
    private int messageTwoNumWidth;
    private int messageTwoNumHeight;
    private int messageTwoNumMarginBottom;
    private int messageTwoNumMarginLeft;

    private TIconFontTextView iconView;
    private TUrlImageView imageView;
    private TextView messageView;
    private TextView mTextView;

    /**
     * Holds the badge background most recently loaded; applyMessageBackground replaces it on every
     * badge rebuild.
     */
    private Drawable messageBackground;

    /**
     * Supplies the badge's message and mode; while it is null, updateMessageView returns without
     * touching the badge.
     */
    private TBPublicMenuItem menuItem = null;

    /**
     * Holds the message suffix last appended to the content description, so the next rebuild can
     * strip it before appending the new one.
     */
    private String mAppendedMessage = "";

    public TBActionView(Context context) {
        this(context, null);
    }

    public TBActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the parent attaches the layout's children here; the findViewById
        // calls and initAttrs depend on those children already existing.
        inflate(context, AppResources.Layout2.uik_public_menu_action_view, this);
        iconView = findViewById(AppResources.Id.uik_public_menu_action_icon);
        imageView = findViewById(AppResources.Id.uik_public_menu_action_image);
        mTextView = findViewById(AppResources.Id.uik_public_menu_action_text);
        messageView = findViewById(AppResources.Id.uik_public_menu_action_message);
        initAttrs(context, attrs);
        // Runs last so the badge starts hidden whatever visibility the inflated layout gave the
        // message view.
        setMenuItem(null);
    }

    /**
     * Reads every size and color once, from styled attributes with resource fallbacks or from the
     * resources alone when attrs is null, then applies them to the child views. Dimensions are
     * truncated to whole pixels, so a 20.7px value becomes 20.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context
                .getTheme().obtainStyledAttributes(attrs, AppResources.Styleable.TBActionView, 0, 0);
            try {
                mMinimumHeight = (int)typedArray.getDimension(
                    AppResources.Styleable.TBActionView_uikMinHeight,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_view_height));
                minWidth = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMinWidth,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_view_width));
                mTitle = typedArray.getString(AppResources.Styleable.TBActionView_uikTitle);
                mIcon = typedArray.getDrawable(AppResources.Styleable.TBActionView_uikIcon);
                iconColor = typedArray.getColor(AppResources.Styleable.TBActionView_uikIconColor,
                    ContextCompat.getColor(context, AppResources.Color2.uik_action_icon_normal));
                iconSize = (int)typedArray.getDimension(
                    AppResources.Styleable.TBActionView_uikIconSize,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_icon_height));

                messageNumColor = typedArray.getColor(AppResources.Styleable.TBActionView_uikMessageTextColor,
                    ContextCompat.getColor(context, AppResources.Color2.uik_action_message_num_normal));
                messageTextSize = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageTextSize,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_num_size));

                messageBackgroundColor = typedArray.getColor(
                    AppResources.Styleable.TBActionView_uikMessageBackgroundColor,
                    ContextCompat.getColor(context, AppResources.Color2.uik_action_message_bg_normal));

                messageDotHeight = (int) typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageDotHeight,
                        context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_height));
                messageDotWidth = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageDotWidth,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_width));
                messageDotMarginBottom = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageDotMarginBottom,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_margin_bottom));
                messageDotMarginLeft = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageDotMarginLeft,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_margin_left));

                messageOneNumHeight = (int) typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageOneNumHeight,
                        context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_height));
                messageOneNumWidth = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageOneNumWidth,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_width));
                messageOneNumMarginBottom = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageOneNumMarginBottom,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_margin_bottom));
                messageOneNumMarginLeft = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageOneNumMarginLeft,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_margin_left));

                messageTwoNumHeight = (int) typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageTwoNumHeight,
                        context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_height));
                messageTwoNumWidth = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageTwoNumWidth,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_width));
                messageTwoNumMarginBottom = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageTwoNumMarginBottom,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_margin_bottom));
                messageTwoNumMarginLeft = (int)typedArray.getDimension(AppResources.Styleable.TBActionView_uikMessageTwoNumMarginLeft,
                    context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_margin_left));
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                typedArray.recycle();
            }
        } else {
            mMinimumHeight = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_view_height);
            minWidth = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_view_width);
            // The default title uses the glyph form, so setTitle shows its first character in the
            // icon-font view and uses the text after the colon as the content description.
            mTitle = "\ua08d:消息";
            mIcon = null;
            iconColor = ContextCompat.getColor(context, AppResources.Color2.uik_action_icon_normal);
            iconSize = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_icon_height);

            messageNumColor = ContextCompat.getColor(context, AppResources.Color2.uik_action_message_num_normal);
            messageTextSize = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_num_size);

            messageBackgroundColor = ContextCompat.getColor(context, AppResources.Color2.uik_action_message_bg_normal);
            messageDotHeight = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_height);
            messageDotWidth = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_width);
            messageDotMarginBottom = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_margin_bottom);
            messageDotMarginLeft = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_dot_margin_left);
            messageOneNumHeight = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_height);
            messageOneNumWidth = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_width);
            messageOneNumMarginBottom = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_margin_bottom);
            messageOneNumMarginLeft = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_one_num_margin_left);
            messageTwoNumHeight = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_height);
            messageTwoNumWidth = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_width);
            messageTwoNumMarginBottom = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_margin_bottom);
            messageTwoNumMarginLeft = (int) context.getResources().getDimension(AppResources.Dimen.uik_action_message_two_num_margin_left);
        }

        setMinimumHeight(mMinimumHeight);
        setMinimumWidth(minWidth);
        // The unit is pixels because iconSize is already a resolved pixel dimension; the default
        // sp unit would scale it a second time.
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize);

        // The cast relies on the image view sitting directly in this FrameLayout; setting both
        // width and height to iconSize makes the image as large as the glyph's text size.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = iconSize;
        imageView.setLayoutParams(layoutParams);
        iconView.setTextColor(iconColor);
        mTextView.setTextColor(iconColor);
        messageView.setTextColor(messageNumColor);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageTextSize);

        // A drawable wins, and the title is applied only when no drawable was given; with neither,
        // the layout's initial visuals stay as they are.
        if (mIcon != null) {
            imageView.setImageDrawable(mIcon);
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }

        messageBackground = getContext().getResources().getDrawable(AppResources.Drawable2.uik_action_message_dot_bg);
        // menuItem is still null during construction, so this call returns at once; the badge is
        // first laid out when setMenuItem receives an item.
        updateMessageView(false);
    }

    /**
     * Rebuilds the badge from menuItem. Passing updateColor as true forces a rebuild even when the
     * shown text is unchanged, and that is how color changes reach the badge.
     */
    private void updateMessageView(boolean updateColor) {
        if (menuItem == null) {
            return;
        }
        // 每次变化都要进行更新
        boolean update = true;

        /**
         * 当不需要强制更新，一些情况可以不更新:
         *  当显示类型为DOT,只要显示的消息数为大于99的情况不关心消息的更新。
         *  当显示类型为NUMBER、TEXT，只要显示的消息数(展开后的文本)相同则忽略。
         */
        if (!updateColor) {
            // Skips the rebuild when the badge already shows exactly the item's message; a skipped
            // rebuild also leaves the content description as it was.
            if (this.messageView.getVisibility() == View.VISIBLE
                    && this.messageView.getText().equals(menuItem.getMessage())) {
                update = false;
            } else if (this.messageView.getVisibility() == View.VISIBLE
                    && menuItem.getMessageMode() == (TBPublicMenuItem.MessageMode.DOT_WITH_NUMBER)) {
                // Above 99 the badge shows only the ellipsis, so going from 150 to 200 while it is
                // shown changes nothing visible and is skipped. The message must parse as an
                // integer here, or Integer.valueOf throws NumberFormatException.
                if (this.messageView.getText().equals("···")
                        && Integer.valueOf(menuItem.getMessage()) > 99) {
                    update = false;
                }
            }
        }

        if (update) {
            // The text color is reset from the field so that forced rebuilds apply colors chosen
            // by setActionBarStyle.
            this.messageView.setTextColor(messageNumColor);
            // Each rebuild replaces the message appended last time at the end of the content
            // description with the current message.
            CharSequence description = getContentDescription();
            String base = description == null ? "" : description.toString();
            // Example: with the description 'Cart5', the stored suffix '5' and a new message '12',
            // the base strips to 'Cart' and the result is 'Cart12'. If the description no longer
            // ends with the old suffix (for instance after setTitle), the base is kept whole.
            if (!mAppendedMessage.isEmpty() && base.endsWith(mAppendedMessage)) {
                base = base.substring(0, base.length() - mAppendedMessage.length());
            }
            mAppendedMessage = String.valueOf(menuItem.getMessage());
            setContentDescription(base + mAppendedMessage);
            // Each visible branch mutates these params in place and then sets them back on the
            // view, so that requestLayout picks up the new size.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.messageView.getLayoutParams();
            TBPublicMenuItem.MessageMode messageMode = menuItem.getMessageMode();
            switch (messageMode) {
                // DOT_ONLY shows a bare dot whenever the message is non-empty; the text is cleared
                // so only the background shows.
                case DOT_ONLY:
                    if (!TextUtils.isEmpty(menuItem.getMessage())) {
                        applyMessageBackground(AppResources.Drawable2.uik_action_message_dot_bg);
                        layoutParams.height = messageDotHeight;
                        layoutParams.width = messageDotWidth;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = messageDotMarginLeft;
                        layoutParams.bottomMargin = messageDotMarginBottom;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        this.messageView.setLayoutParams(layoutParams);
                        this.messageView.setText("");
                        this.messageView.setVisibility(View.VISIBLE);
                    } else {
                        this.messageView.setVisibility(View.GONE);
                    }
                    break;
                case DOT_WITH_NUMBER:
                    // The count is banded: above 99 shows an ellipsis in the wide badge, 10 to 99
                    // shows digits in the wide badge, 1 to 9 shows digits in the narrow badge, and
                    // 0 or less hides the badge. For example, '7' uses the one-num size and '42'
                    // uses the two-num size.
                    int number = Integer.valueOf(menuItem.getMessage());
                    if (number > 99) {
                        applyMessageBackground(AppResources.Drawable2.uik_action_message_more_bg);
                        layoutParams.height = messageTwoNumHeight;
                        layoutParams.width = messageTwoNumWidth;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = messageTwoNumMarginLeft;
                        layoutParams.bottomMargin = messageTwoNumMarginBottom;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        // 小米机型使用另一种圆点字符
                        if(!Build.MANUFACTURER.equals("Xiaomi"))
                            this.messageView.setText("···");
                        else
                            this.messageView.setText("\u2022\u2022\u2022");
                    } else if (number >= 10) {
                        applyMessageBackground(AppResources.Drawable2.uik_action_message_more_bg);
                        layoutParams.height = messageTwoNumHeight;
                        layoutParams.width = messageTwoNumWidth;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = messageTwoNumMarginLeft;
                        layoutParams.bottomMargin = messageTwoNumMarginBottom;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        this.messageView.setText(String.valueOf(menuItem.getMessage()));
                    } else if (number <= 0) {
                        this.messageView.setVisibility(View.GONE);
                        break;
                    } else {
                        applyMessageBackground(AppResources.Drawable2.uik_action_message_dot_bg);
                        layoutParams.height = messageOneNumHeight;
                        layoutParams.width = messageOneNumWidth;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = messageOneNumMarginLeft;
                        layoutParams.bottomMargin = messageOneNumMarginBottom;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        this.messageView.setText(String.valueOf(menuItem.getMessage()));
                    }
                    // Shared by the three bands that show the badge.
                    this.messageView.setLayoutParams(layoutParams);
                    this.messageView.setVisibility(View.VISIBLE);
                    break;
                case TEXT:
                    if (!TextUtils.isEmpty(menuItem.getMessage())) {
                        applyMessageBackground(AppResources.Drawable2.uik_action_message_more_bg);
                        layoutParams.height = messageTwoNumHeight;
                        // TEXT keeps the two-num height but wraps the width, so a longer message
                        // widens the badge.
                        layoutParams.width = LayoutParams.WRAP_CONTENT;
                        layoutParams.topMargin = 0;
                        layoutParams.leftMargin = messageTwoNumMarginLeft;
                        layoutParams.bottomMargin = messageTwoNumMarginBottom;
                        layoutParams.rightMargin = 0;
                        layoutParams.gravity = Gravity.CENTER;
                        this.messageView.setLayoutParams(layoutParams);
                        this.messageView.setText(menuItem.getMessage());
                        this.messageView.setVisibility(View.VISIBLE);
                    } else {
                        this.messageView.setVisibility(View.GONE);
                    }

                    break;
                case NONE:
                    this.messageView.setVisibility(View.GONE);
                    break;
            }

            // 强制重绘消息视图
            this.messageView.invalidate();
            this.messageView.requestLayout();
        }
    }

    /**
     * Loads a fresh drawable on each call and mutates it, so setting its color does not alter
     * other drawables loaded from the same resource. Only a GradientDrawable receives
     * messageBackgroundColor; any other drawable keeps its own colors.
     */
    private void applyMessageBackground(@DrawableRes int resId) {
        messageBackground = getContext().getResources().getDrawable(resId);
        messageBackground.mutate();
        if (null != messageBackground && messageBackground instanceof  GradientDrawable) {
            ((GradientDrawable) messageBackground).setColor(messageBackgroundColor);
        }
        // Below API level 16 only setBackgroundDrawable is available.
        if (android.os.Build.VERSION.SDK_INT < 16) {
            messageView.setBackgroundDrawable(messageBackground);
        } else {
            messageView.setBackground(messageBackground);
        }
    }

    /**
     * Switches the icon color, badge background color and badge text color between the normal and
     * dark resource sets, then forces a badge rebuild so the background drawable is recolored. Any
     * other style leaves the fields unchanged but still reapplies them.
     */
    public void setActionBarStyle(TBActionBar.ActionBarStyle style) {
        switch (style) {
            case NORMAL:
                iconColor = getContext().getResources().getColor(AppResources.Color2.uik_action_icon_normal);
                messageBackgroundColor = getContext().getResources().getColor(AppResources.Color2.uik_action_message_bg_normal);
                messageNumColor = getContext().getResources().getColor(AppResources.Color2.uik_action_message_num_normal);
                break;
            case DARK:
                iconColor = getContext().getResources().getColor(AppResources.Color2.uik_action_icon_dark);
                messageBackgroundColor = getContext().getResources().getColor(AppResources.Color2.uik_action_message_bg_dark);
                messageNumColor = getContext().getResources().getColor(AppResources.Color2.uik_action_message_num_dark);
            default:
                break;
        }
        iconView.setTextColor(iconColor);
        mTextView.setTextColor(iconColor);
        updateMessageView(true);
    }

    /**
     * An invalid item is logged and ignored, leaving the previous item and badge in place. A null
     * item or NONE mode hides the badge without a rebuild, so the content description keeps any
     * message appended earlier.
     */
    public void setMenuItem(TBPublicMenuItem menuItem) {
        if (menuItem != null) {
            if (!menuItem.isValid()) {
                Log.e("TBActionView", "Something wrong with you action view!");
                return;
            }
        }
        this.menuItem = menuItem;
        if (menuItem == null
                || menuItem.getMessageMode() == TBPublicMenuItem.MessageMode.NONE) {
            messageView.setVisibility(View.GONE);
        } else {
            // A non-forced update, so a message that the badge already shows is not redrawn.
            updateMessageView(false);
        }
    }

    /**
     * Returns the icon-font view even when the image or text visual is the one being shown.
     */
    public View getIconView() {
        return iconView;
    }

    /**
     * A null drawable is ignored; otherwise the image replaces whichever glyph or text visual was
     * shown, and it is kept in mIcon.
     */
    protected void setDrawable(Drawable drawable) {
        if (drawable != null) {
            mIcon = drawable;
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Colors only the glyph and text visuals; the image drawable is not tinted, and the badge is
     * not rebuilt.
     */
    public void setIconColor(@ColorInt int color) {
        iconColor = color;
        if (iconView != null) {
            iconView.setTextColor(color);
            mTextView.setTextColor(color);
        }
    }

    /**
     * The color reaches the badge only through applyMessageBackground, so a forced rebuild
     * follows.
     */
    public void setMessageBackgroundColor(@ColorInt int color) {
        messageBackgroundColor = color;
        updateMessageView(true);
    }

    public void setMessageBorderColor(@ColorInt int color) {
        updateMessageView(true);
    }

    /**
     * Applied to the badge text at once; later rebuilds reapply it from the field.
     */
    public void setMessageNumColor(@ColorInt int color) {
        messageNumColor = color;
        if (messageView != null) {
            messageView.setTextColor(color);
        }
    }

    /**
     * When the second character is ':', the first character goes to the icon-font view and the
     * rest becomes the content description, so 'A:Cart' shows glyph 'A' with description 'Cart'.
     * Otherwise, as with 'Cart', the whole string is shown as text. A null or empty title changes
     * nothing.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            if (title.length() >= 2 && title.charAt(1) == ':') {
                iconView.setText(title.substring(0, 1));
                // A title of just 'A:' sets the glyph but leaves the content description
                // untouched.
                if (title.length() > 2) {
                    setContentDescription(title.subSequence(2, title.length()));
                }
                iconView.setTextColor(iconColor);
                iconView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setText(title);
                mTextView.setTextColor(iconColor);
                mTextView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            }
        }
    }

}
