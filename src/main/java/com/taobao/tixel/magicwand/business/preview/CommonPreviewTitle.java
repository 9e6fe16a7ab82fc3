/*
 * Builds a preview title bar as a FrameLayout with a back icon on the left, a centred title, and a
 * select toggle icon on the right. The bar keeps the selected flag itself. Tapping the toggle
 * flips the flag, swaps the icon and reports the new value through the callback, and the back icon
 * calls the callback's onBack. Both callback forms behave the same, because the second form is
 * adapted onto the first.
 */
package com.taobao.tixel.magicwand.business.preview;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.ViewUtils2;

public class CommonPreviewTitle extends FrameLayout {

    private ImageView selectIcon;
    /**
     * Current toggle state; the select icon's drawable is kept in step with it on every change.
     */
    private boolean mIsSelected;
    /**
     * Receives both toggle and back events; the IPreviewTitleCallback constructor wraps its
     * argument into this type.
     */
    private final CommonPreviewTitleCallback callback;

    public interface CommonPreviewTitleCallback {
        void onSelectChanged(boolean isSelected);

        void onBack();
    }

    /**
     * The video previews' form of the title callbacks: a select toggle and the back button.
     */
    public interface IPreviewTitleCallback {
        void onSelect(boolean isSelect);

        void onBackButtonClick();
    }

    public CommonPreviewTitle(@NonNull Context context, boolean isSelected, CommonPreviewTitleCallback callback) {
        super(context);
        this.mIsSelected = isSelected;
        this.callback = callback;
        initView();
    }

    /**
     * Adapts IPreviewTitleCallback onto CommonPreviewTitleCallback so one code path serves both:
     * onSelectChanged maps to onSelect and onBack maps to onBackButtonClick.
     */
    public CommonPreviewTitle(@NonNull Context context, boolean isSelected, IPreviewTitleCallback callback) {
        this(context, isSelected, new CommonPreviewTitleCallback() {
            @Override
            public void onSelectChanged(boolean selected) {
                callback.onSelect(selected);
            }

            @Override
            public void onBack() {
                callback.onBackButtonClick();
            }
        });
    }

    /**
     * The select icon is added last, so it is drawn above the full-size title and gets touches
     * first wherever the two overlap.
     */
    private void initView() {
        initBackButton();
        initTitle();
        initSelectButton();
    }

    private void initBackButton() {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon_back_white);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = ThemeConstants.dimen14Dp;
        addView(icon, params);
        icon.setOnClickListener(this::onBackClick);
    }

    private void initSelectButton() {
        selectIcon = new ImageView(getContext());
        selectIcon.setImageResource(mIsSelected ? R.drawable.icon_selected : R.drawable.icon_unselected);
        selectIcon.setOnClickListener(this::onSelectClick);
        LayoutParams params = new LayoutParams(ThemeConstants.dp24, ThemeConstants.dp24);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        params.rightMargin = ThemeConstants.dimen14Dp;
        addView(selectIcon, params);
        ViewUtils2.expandViewTouchDelegate(selectIcon, ThemeConstants.dp24);
    }

    private void onSelectClick(View v) {
        // The flag is flipped first so the icon and the callback both see the new value. For
        // example, false becomes true, icon_selected is shown and onSelectChanged(true) is sent.
        mIsSelected = !mIsSelected;
        selectIcon.setImageResource(mIsSelected ? R.drawable.icon_selected : R.drawable.icon_unselected);
        if (callback != null) {
            callback.onSelectChanged(mIsSelected);
        }
    }

    private void onBackClick(View v) {
        callback.onBack();
    }

    private void initTitle() {
        TextView title = new TextView(getContext());
        title.setText(R.string.preview);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        // The title fills the bar, so CENTER gravity places the text in the middle of the space
        // left between the two side margins.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.leftMargin = ThemeConstants.dimen48Dp;
        params.rightMargin = ThemeConstants.dimen48Dp;
        addView(title, params);
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }

    /**
     * Updates the flag and the icon without notifying the callback, so a presenter can push state
     * in without being called back. It needs initView to have created selectIcon, which the
     * constructor ensures.
     */
    public void setIsSelected(boolean isSelected) {
        mIsSelected = isSelected;
        selectIcon.setImageResource(mIsSelected ? R.drawable.icon_selected : R.drawable.icon_unselected);
    }

}
