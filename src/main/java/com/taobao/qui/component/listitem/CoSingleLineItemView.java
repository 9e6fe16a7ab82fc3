/*
 * Builds a deprecated one-line list row: the layout is inflated at construction, its children are
 * looked up, and the group title, check box, right icons and right button start hidden. Public
 * setters fill one view each and make it visible, some hiding it again for null input. setType
 * switches the row between two heights and head image types, and setCheckAble swaps the check box
 * background between a checkable and an uncheckable look.
 */
package com.taobao.qui.component.listitem;

import android.content.Context;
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

import androidx.annotation.UiThread;

import com.taobao.qui.QuiResources;
import com.taobao.qui.cell.CeButton;
import com.taobao.qui.cell.CeDivider;
import com.taobao.qui.cell.CeHeadImageView;
import com.taobao.qui.cell.CeIconFontTextView;

/**
 * QN item样式：（单行）
 */
@Deprecated
public class CoSingleLineItemView extends RelativeLayout {

    private boolean checkable = true;

    @UiThread
    public void setCheckAble(boolean checkAble) {
        this.checkable = checkAble;
        // Only the background drawable changes; the check box's visibility and checked state are
        // left as they are.
        if (this.checkable) {
            mCheckBox.setBackgroundResource(QuiResources.drawable.qui_check_box);
        } else {
            mCheckBox.setBackgroundResource(QuiResources.drawable.checkbox_uncheckable);
        }
    }

    /**
     * NORMAL uses the single-line height with HEAD_TYPE_1 and BIG the double-line height with
     * HEAD_TYPE_3; setType compares the constants, not their numbers.
     */
    public enum ItemType {
        NORMAL(1),
        BIG(2);

        private int mType;

        ItemType(int type) {
            this.mType = type;
        }
    }

    private Context mContext;
    private LinearLayout itemLayout;
    public TextView mTitleTextView;
    public CeButton rightButton;

    public TextView groupTitleView;
    public TextView rightTextView;
    public CeIconFontTextView iconfontRightIconView;
    public ImageView rightIconView;
    public CeHeadImageView headImageView;
    public LinearLayout customLayout;
    public CeDivider dividerView;
    public CheckBox mCheckBox;
    private boolean checkedState = false;
    private boolean pressedState = false;

    public CeButton getButton() {
        return rightButton;
    }

    public CeHeadImageView getHeadImageView() {
        return headImageView;
    }

    public CoSingleLineItemView(Context context) {
        this(context, null);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoSingleLineItemView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.mContext = context;
        // The row is inflated with attachToRoot false, so adding it here is what places it under
        // this view.
        addView(inflateItemView(this));
    }

    private boolean isPresent(Object object) {
        return (object != null);
    }

    /**
     * Guards hideOptionalViews so it runs once per instance.
     */
    private boolean optionalViewsHidden;

    private void hideOptionalViews() {
        if (optionalViewsHidden) {
            return;
        }
        optionalViewsHidden = true;
        // The right text view is not hidden here; setRightText controls it and hides it for null
        // or empty text.
        groupTitleView.setVisibility(View.GONE);
        mCheckBox.setVisibility(View.GONE);
        rightIconView.setVisibility(View.GONE);
        iconfontRightIconView.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
    }

    private View inflateItemView(ViewGroup vg) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(QuiResources.layout.qui_single_line_item, vg, false);
        itemLayout = (LinearLayout) view.findViewById(QuiResources.id.item_layout);
        groupTitleView = (TextView) view.findViewById(QuiResources.id.group_title);
        mCheckBox = (CheckBox) view.findViewById(QuiResources.id.check_box);
        headImageView = (CeHeadImageView) view.findViewById(QuiResources.id.left_icon);
        // Starts with HEAD_TYPE_1, the same head type setType applies for NORMAL.
        headImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        mTitleTextView = (TextView) view.findViewById(QuiResources.id.title);
        customLayout = (LinearLayout) view.findViewById(QuiResources.id.custom_layout);
        rightIconView = (ImageView) view.findViewById(QuiResources.id.right_icon);
        iconfontRightIconView = (CeIconFontTextView) view.findViewById(QuiResources.id.iconfont_right_icon);
        rightButton = (CeButton) view.findViewById(QuiResources.id.right_button);
        rightTextView = (TextView) view.findViewById(QuiResources.id.right_text);
        dividerView = (CeDivider) view.findViewById(QuiResources.id.divider);

        hideOptionalViews();
        return view;
    }

    public void setButton(String text, OnClickListener listener, boolean isPositive) {
        // A null text leaves the button unchanged rather than hiding it.
        if (isPresent(text)) {
            rightButton.setIsPositive(isPositive);
            rightButton.setText(text);
            rightButton.setOnClickListener(listener);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setDividerVisible(boolean isVisible) {
        // Returns without effect when the layout has no divider.
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setGroupTitle(String text) {
        groupTitleView.setText(text);
        groupTitleView.setVisibility(View.VISIBLE);
    }

    public void setHeadImageView(Drawable drawable) {
        if (isPresent(drawable)) {
            headImageView.setImageDrawable(drawable);
            headImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImageIcon(Drawable icon) {
        // Unlike the title and button setters, a null icon hides the icon view.
        if (isPresent(icon)) {
            rightIconView.setImageDrawable(icon);
            rightIconView.setVisibility(View.VISIBLE);
        } else {
            rightIconView.setVisibility(View.GONE);
        }
    }

    public void setRightImageIcon(String icon, int colorResId) {
        if (isPresent(icon) ) {
            iconfontRightIconView.setText(icon);
            // colorResId is resolved as a color resource id.
            iconfontRightIconView.setTextColor(getResources().getColor(colorResId));
            iconfontRightIconView.setVisibility(View.VISIBLE);
        } else {
            iconfontRightIconView.setVisibility(View.GONE);
        }
    }

    public void setRightText(String text) {
        // TextUtils.isEmpty also returns true for null, so null and empty text both hide the right
        // text.
        if (isPresent(text) && !TextUtils.isEmpty(text)) {
            rightTextView.setText(text);
            rightTextView.setVisibility(VISIBLE);
        } else {
            rightTextView.setVisibility(GONE);
        }
    }

    public void setTitleText(String text) {
        if (isPresent(text)) {
            mTitleTextView.setText(text);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    public void setType(ItemType type) {
        // The existing layout params are changed in place; a null type matches neither branch and
        // changes nothing.
        ViewGroup.LayoutParams h = itemLayout.getLayoutParams();
        if (type == ItemType.NORMAL) {
            h.height = getResources().getDimensionPixelSize(QuiResources.dimen.qui_single_line_item_height);
            headImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_1);
        } else if (type == ItemType.BIG) {
            h.height = getResources().getDimensionPixelSize(QuiResources.dimen.qui_double_line_item_height);
            headImageView.setHeadType(CeHeadImageView.HeadType.HEAD_TYPE_3);
        }
    }
}
