/*
 * Top bar of a preview screen, with a back button at the left, a centred title and a toggle box at
 * the right that records whether the previewed item is selected. Clicks go to the Listener passed
 * in. The toggle flips the stored flag, redraws the box and then reports the new value. The
 * constructor builds all three views, and selectIcon exists only after initSelectIcon has run, so
 * nothing may touch it earlier.
 */
package com.taobao.tixel.pibusiness.preview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

public class CommonPreviewTitle extends FrameLayout {
    private boolean mIsSelected;
    private ImageView selectIcon;
    private final Listener listener;

    public interface Listener {
        void onBack();

        void onImport();

        void onSelectChanged(boolean z);
    }

    public CommonPreviewTitle(@NonNull Context context, boolean isSelected, Listener listener) {
        super(context);
        this.mIsSelected = isSelected;
        this.listener = listener;
        initView();
    }

    private void initBackButton() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(AppResources.Drawables.icon_back_white);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams layoutParams = new LayoutParams(UiStyles.dp24, UiStyles.dp24);
        // Gravity 16 is CENTER_VERTICAL. With the 14dp left margin and 24dp width, the button ends
        // 38dp from the left edge, inside the title's 48dp side margin, so the two do not overlap.
        layoutParams.gravity = 16;
        layoutParams.leftMargin = UiStyles.dimen14dp;
        addView(imageView, layoutParams);
        imageView.setOnClickListener(v -> onBackClick(v));
    }

    private void initSelectIcon() {
        this.selectIcon = new ImageView(getContext());
        this.selectIcon.setPadding(0, UiStyles.dp5, 0, UiStyles.dp5);
        selectIcon.setOnClickListener(v -> onSelectClick(v));
        LayoutParams layoutParams = new LayoutParams(UiStyles.dp20, UiStyles.dp20);
        // Gravity 8388629 is END combined with CENTER_VERTICAL, which pins the box to the right
        // end of the bar.
        layoutParams.gravity = 8388629;
        layoutParams.rightMargin = UiStyles.dimen14dp;
        addView(this.selectIcon, layoutParams);
        // The touch area grows by dp24 around the 20dp box, making it easier to hit than its drawn
        // size.
        ViewUtils.expandViewTouchDelegate(this.selectIcon, UiStyles.dp24);
        updateSelectIcon();
    }

    private void updateSelectIcon() {
        // When selected, the box shows a check icon over a filled rounded blue background. When
        // unselected, it shows no icon, only a grey 1dp outlined box.
        this.selectIcon.setImageDrawable(this.mIsSelected ? getResources().getDrawable(AppResources.Drawables.icon_album_selected) : null);
        this.selectIcon.setBackground(this.mIsSelected ? DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dimen4dp) : DrawableFactory.getStrokeRectBg(UiStyles.dimen4dp, UiStyles.dimen1dp, UiStyles.colorHex999999));
    }

    private void onSelectClick(View v) {
        this.mIsSelected = !this.mIsSelected;
        updateSelectIcon();
        if (this.listener != null) {
            this.listener.onSelectChanged(this.mIsSelected);
        }
    }

    /**
     * Back clicks call the listener without a null check, so a non-null listener is required
     * whenever the back button can be tapped; select clicks do check for null.
     */
    private void onBackClick(View v) {
        this.listener.onBack();
    }

    private void initTitle() {
        TextView textView = new TextView(getContext());
        textView.setText(AppResources.Strings.preview);
        // Unit 1 is dip, and colour -1 is opaque white.
        textView.setTextSize(1, 18.0f);
        textView.setTextColor(-1);
        textView.setGravity(17);
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.leftMargin = UiStyles.dimen48dp;
        layoutParams.rightMargin = UiStyles.dimen48dp;
        addView(textView, layoutParams);
    }

    private void initView() {
        initBackButton();
        initTitle();
        initSelectIcon();
    }

    public void hideSelectIcon() {
        this.selectIcon.setVisibility(View.GONE);
    }

    public boolean getIsSelected() {
        return mIsSelected;
    }
}
