/*
 * Builds a deprecated two-line list row from an inflated layout and exposes setters that fill a
 * view and make it visible. At construction the layout is inflated once, its children are looked
 * up, and a fixed set of optional views is hidden; views the setters show are not hidden again by
 * them, except the describe icons and the content notify text. Describe text and describe icons
 * coordinate through the describe text's visibility, which decides whether an icon sits beside the
 * text or centered on its own.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeBubble;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * QN item样式：（双行）
 */
@Deprecated
public class CoDoubleLineItemView extends RelativeLayout {

    private Context mContext;
    private View mView;
    private RelativeLayout itemLayout;
    public TextView mTitleTextView;
    public TextView contentView;
    private CeBubble notRemindBubble;
    private CeBubble unreadBubble;
    public CeHeadImageView headImageView;
    public CeButton rightButton;

    public TextView groupTitleView;
    public TextView contentNotifyView;
    public LinearLayout customLayout;
    public TextView describeView;
    public ImageView describeIconView;
    private ImageView centerDescribeIconView;
    public CeIconFontTextView iconfontDescribeIconView;
    private CeIconFontTextView iconfontCenterDescribeIconView;
    public CeDivider dividerView;

    private RelativeLayout rightContentLayout;

    public CheckBox mCheckBox;
    private boolean checkedState = false;
    private boolean pressedState = false;

    public CeButton getButton() {
        return rightButton;
    }

    public TextView getContentNotifyTextView() {
        return contentNotifyView;
    }

    public TextView getContentTextView() {
        return contentView;
    }

    public CeHeadImageView getHeadImageView() {
        return headImageView;
    }

    public CeBubble getNotRemindBubble() {
        return notRemindBubble;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public CeBubble getUnreadBubble() {
        return unreadBubble;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        // Colors the inflated inner item layout rather than this outer RelativeLayout.
        itemLayout.setBackgroundColor(color);
    }

    public CoDoubleLineItemView(Context context) {
        this(context, null);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoDoubleLineItemView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.mContext = context;
        // inflateItemView inflates with attachToRoot false, so this addView is what puts the row
        // under this view.
        this.addView(inflateItemView(this));
    }

    /**
     * Only null counts as absent; unlike setContentNotifyText, no emptiness check is made.
     */
    private boolean isPresent(Object object) {
        return (object != null);
    }

    /**
     * Set on the first hideOptionalViews call so the hiding runs once per instance.
     */
    private boolean optionalViewsHidden;

    private void hideOptionalViews() {
        if (optionalViewsHidden) {
            return;
        }
        optionalViewsHidden = true;
        // Views not listed here, such as the title, head image, group title and content notify
        // text, keep the visibility the layout file gives them.
        mCheckBox.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        describeView.setVisibility(View.GONE);
        describeIconView.setVisibility(View.GONE);
        centerDescribeIconView.setVisibility(View.GONE);
        iconfontDescribeIconView.setVisibility(View.GONE);
        iconfontCenterDescribeIconView.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        rightContentLayout.setVisibility(View.GONE);
    }

    private View inflateItemView(ViewGroup vg) {
        // Returns the cached row if it was already inflated, so the lookups and the initial hiding
        // are not repeated.
        if (mView != null) {
            return mView;
        }
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(QuiResources.layout.qui_double_line_item, vg, false);
        itemLayout = (RelativeLayout) mView.findViewById(QuiResources.id.item_layout);
        groupTitleView = (TextView) mView.findViewById(QuiResources.id.group_title);
        mCheckBox = (CheckBox) mView.findViewById(QuiResources.id.check_box);
        headImageView = (CeHeadImageView) mView.findViewById(QuiResources.id.head_icon);
        mTitleTextView = (TextView) mView.findViewById(QuiResources.id.title);
        customLayout = (LinearLayout) mView.findViewById(QuiResources.id.custom_layout);
        contentNotifyView = (TextView) mView.findViewById(QuiResources.id.content_notify);
        contentView = (TextView) mView.findViewById(QuiResources.id.content);
        describeView = (TextView) mView.findViewById(QuiResources.id.describe);
        describeIconView = (ImageView) mView.findViewById(QuiResources.id.describe_icon);
        centerDescribeIconView = (ImageView) mView.findViewById(QuiResources.id.center_describe_icon);
        iconfontDescribeIconView = (CeIconFontTextView) mView.findViewById(QuiResources.id.iconfont_describe_icon);
        iconfontCenterDescribeIconView = (CeIconFontTextView) mView.findViewById(QuiResources.id.iconfont_center_describe_icon);
        rightButton = (CeButton) mView.findViewById(QuiResources.id.right_button);
        dividerView = (CeDivider) mView.findViewById(QuiResources.id.divider);
        unreadBubble = (CeBubble) mView.findViewById(QuiResources.id.unread);
        notRemindBubble = (CeBubble) mView.findViewById(QuiResources.id.not_remind);
        rightContentLayout = (RelativeLayout) mView.findViewById(QuiResources.id.right_content);

        // Runs after all lookups because it touches the fields assigned above.
        hideOptionalViews();
        return mView;
    }

    public void setButton(String text, OnClickListener listener, boolean isPositive) {
        // A null text leaves the button as it was instead of hiding it; showing it also reveals
        // the right-side container.
        if (isPresent(text)) {
            rightButton.setIsPositive(isPositive);
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);
            rightContentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContentNotifyText(CharSequence text) {
        // Both null and empty text hide the notify line, so either clears it.
        if (TextUtils.isEmpty(text)) {
            contentNotifyView.setVisibility(View.GONE);
        } else {
            contentNotifyView.setText(text);
            contentNotifyView.setVisibility(View.VISIBLE);
        }

    }

    public void setContentNotifyTextColor(@ColorInt int textColor) {
        // Color.TRANSPARENT is the value 0 and is read as no color given, so a fully transparent
        // notify color cannot be set this way.
        if (textColor == Color.TRANSPARENT) {
            // 未指定颜色时使用默认浅色文字
            contentNotifyView.setTextColor(getResources().getColor(QuiResources.color.qui_text_light));
            return;
        }
        contentNotifyView.setTextColor(textColor);
    }

    public void setContentText(CharSequence text) {
        // A null text leaves the content line unchanged, so once shown it stays visible.
        if (isPresent(text)) {
            contentView.setText(text);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setDescribeIcon(Drawable icon) {
        if (isPresent(icon)) {
            describeIconView.setImageDrawable(icon);
            // The same drawable goes into both slots so either can be shown without setting it
            // again.
            centerDescribeIconView.setImageDrawable(icon);

            // With describe text gone the icon is centered, otherwise it sits next to the text;
            // for example, an icon set first is centered, and a later setDescribeText moves it
            // beside the text.
            if (describeView.getVisibility() == View.GONE) {
                describeIconView.setVisibility(View.GONE);
                centerDescribeIconView.setVisibility(View.VISIBLE);
            } else {
                describeIconView.setVisibility(View.VISIBLE);
                centerDescribeIconView.setVisibility(View.GONE);
            }
            rightContentLayout.setVisibility(View.VISIBLE);
        } else {
            // A null drawable hides both icon slots but leaves the right-side container visible if
            // an earlier call showed it.
            describeIconView.setVisibility(View.GONE);
            centerDescribeIconView.setVisibility(View.GONE);
        }

    }

    public void setDescribeIcon(String icon, int colorResId) {
        if (isPresent(icon)) {
            iconfontDescribeIconView.setText(icon);
            // colorResId is a color resource id resolved through the resources, not a color value.
            iconfontDescribeIconView.setTextColor(getResources().getColor(colorResId));

            iconfontCenterDescribeIconView.setText(icon);
            iconfontCenterDescribeIconView.setTextColor(getResources().getColor(colorResId));

            // Placement follows the describe text's visibility at call time only; setDescribeText
            // does not re-place this icon-font pair, so set the describe text before calling this.
            if (describeView.getVisibility() == View.GONE) {
                iconfontDescribeIconView.setVisibility(View.GONE);
                iconfontCenterDescribeIconView.setVisibility(View.VISIBLE);
            } else {
                iconfontDescribeIconView.setVisibility(View.VISIBLE);
                iconfontCenterDescribeIconView.setVisibility(View.GONE);
            }
            rightContentLayout.setVisibility(View.VISIBLE);
        } else {
            iconfontDescribeIconView.setVisibility(View.GONE);
            iconfontCenterDescribeIconView.setVisibility(View.GONE);
        }
    }

    public void setDescribeText(CharSequence text) {
        if (isPresent(text)) {
            describeView.setText(text);
            // The text must be visible before setDescribeIcon runs, since that method checks this
            // visibility to choose the icon slot.
            describeView.setVisibility(View.VISIBLE);

            // Re-applies the current drawable so a centered icon moves next to the new text; if
            // describeIconView has no drawable, both drawable slots are hidden.
            Drawable icon = describeIconView.getDrawable();
            setDescribeIcon(icon);
        }
    }

    public void setDividerColor(@ColorInt int bgColor) {
        dividerView.setBackgroundColor(bgColor);
    }

    public void setGroupTitle(String text) {
        // Shows the group title even for null text, unlike the other setters.
        groupTitleView.setText(text);
        groupTitleView.setVisibility(View.VISIBLE);
    }

    public void setHeadImageView(Drawable drawable) {
        if (isPresent(drawable)) {
            headImageView.setImageDrawable(drawable);
            headImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(CharSequence text) {
        if (isPresent(text)) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

}
