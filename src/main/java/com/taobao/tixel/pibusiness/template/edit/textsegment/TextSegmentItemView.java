/*
 * Draws one text segment as a square cover tile with its text laid over it, and switches it
 * between a normal look and a selected look. bindItem fills the text, the cover and the click
 * handler from a SegmentItem and picks the look from item.selected. A click reports that item to
 * the SegmentListener held by the base class. All parts are stacked in one FrameLayout, so the
 * order in which initView adds them decides which draws on top.
 */
package com.taobao.tixel.pibusiness.template.edit.textsegment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

public class TextSegmentItemView extends BaseSegmentItemView<SegmentData> {
    private TextView centerText;
    private TextView bottomName;
    private View coverBackground;
    private View choosedMark;
    private RoundedImageView coverImage;
    /**
     * Both tint drawables are built once per view and only swapped into coverBackground by the two
     * state methods, so a bind allocates nothing new.
     */
    private Drawable normalBackground = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex4F000000, UiStyles.dp2);
    private Drawable selectedBackground = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1A3D7EFF, UiStyles.dp2);

    public TextSegmentItemView(@NonNull Context context, SegmentListener<SegmentData> listener) {
        super(context, listener);
        initView();
    }

    /**
     * At 56dp the mark is 4dp larger than the 52dp cover, so its 1dp blue outline shows as a frame
     * around the cover. It starts GONE until showSelectedState.
     */
    private void initChoosedMark() {
        choosedMark = new View(getContext());
        choosedMark.setBackgroundDrawable(DrawableFactory.createRoundRectButtonDrawable(UiStyles.dp2, 0, UiStyles.dimen1dp, UiStyles.colorHex3D7EFF));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dimen56dp, UiStyles.dimen56dp);
        layoutParams.gravity = Gravity.CENTER;
        addView(choosedMark, layoutParams);
        choosedMark.setVisibility(View.GONE);
    }

    /**
     * Added after coverImage, so this translucent tint (dark when normal, blue when selected)
     * draws over the cover picture.
     */
    private void initCoverBackground() {
        coverBackground = new View(getContext());
        coverBackground.setBackground(normalBackground);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dimen52dp, UiStyles.dimen52dp);
        layoutParams.gravity = Gravity.CENTER;
        addView(coverBackground, layoutParams);
    }

    /**
     * The blue rounded background sits behind the picture and shows wherever the image area is
     * empty.
     */
    private void initCoverImage() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(UiStyles.dp2);
        coverImage.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex3D7EFF, UiStyles.dp2));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dimen52dp, UiStyles.dimen52dp);
        layoutParams.gravity = Gravity.CENTER;
        addView(coverImage, layoutParams);

    }

    /**
     * The fixed 44dp width sits inside the 52dp cover, and the two-line limit with an end ellipsis
     * cuts long text instead of letting the tile grow.
     */
    private void initCenterText() {
        centerText = UiViewFactory.impl.createTextView(getContext(), Color.WHITE, 11);
        centerText.setGravity(Gravity.CENTER_VERTICAL);
        centerText.setMaxLines(2);
        centerText.setEllipsize(TextUtils.TruncateAt.END);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dp44, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(centerText, layoutParams);
    }

    /**
     * Shows an edit icon above a default label. It stays hidden until the selected state, where it
     * takes the place of centerText.
     */
    private void initBottomName() {
        bottomName = UiViewFactory.impl.createSingleLineTextView(getContext(), Color.WHITE, 10);
        bottomName.setGravity(Gravity.CENTER_VERTICAL);
        Drawable editDrawable = getResources().getDrawable(AppResources.DrawableRes2.icon_edit);
        bottomName.setCompoundDrawablesWithIntrinsicBounds(null, editDrawable, null, null);
        bottomName.setText(getResources().getString(AppResources.StringRes2.click_edit));

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(bottomName, layoutParams);
        bottomName.setVisibility(GONE);
    }

    /**
     * Each state method sets all four views, so calling either one fully replaces whatever look
     * the other left behind.
     */
    private void showSelectedState() {
        centerText.setVisibility(GONE);
        bottomName.setVisibility(VISIBLE);
        choosedMark.setVisibility(VISIBLE);
        coverBackground.setBackground(selectedBackground);
    }

    private void showNormalState() {
        centerText.setVisibility(VISIBLE);
        bottomName.setVisibility(GONE);
        choosedMark.setVisibility(GONE);
        coverBackground.setBackground(normalBackground);
    }

    /**
     * When the base class was given no listener, a click does nothing.
     */
    private void onItemClick(SegmentItem<SegmentData> item, View view) {
        if (listener != null) {
            listener.onSegmentSelected(item);
        }
    }

    /**
     * Later children draw over earlier ones, so from bottom to top the stack is mark, image, tint,
     * edit label and text.
     */
    private void initView() {
        initChoosedMark();
        initCoverImage();
        initCoverBackground();
        initBottomName();
        initCenterText();
    }

    private void setListener(SegmentItem<SegmentData> item) {
        // The lambda captures this item, so each bind replaces the previous handler and a click
        // always reports the most recently bound item.
        setOnClickListener(v -> onItemClick(item, v));
    }

    @Override
    public void bindItem(SegmentItem<SegmentData> item) {
        // Carriage returns and line feeds are removed so the text fills the two lines instead of
        // breaking at its own line ends. For example, "Hi\r\nall" becomes "Hiall". Null text shows
        // as empty.
        String str = item.data.text != null ? item.data.text.replace("\r", "").replace("\n", "") : "";
        centerText.setText(str);
        setListener(item);
        setCover(item.data.coverPath);

        if (item.selected) {
            showSelectedState();
        } else {
            showNormalState();
        }
    }

    public void setBottomName(@StringRes int resId) {
        bottomName.setText(ResourceUtils.getString(resId));
    }

    public void setCenterText(@StringRes int resId) {
        centerText.setText(ResourceUtils.getString(resId));
    }

    /**
     * This toggles only the mark and leaves the tint and labels unchanged, so the next bindItem
     * overrides it. It hides with INVISIBLE, unlike the GONE used in showNormalState.
     */
    public void setChoosed(boolean choosed) {
        choosedMark.setVisibility(choosed ? VISIBLE : INVISIBLE);
    }

    public void setCover(String cover) {
        // Glide loads the path into coverImage, and clearOnDetach clears the request when the view
        // is detached from its window.
        Glide.with(coverImage.getContext()).load(cover).into(coverImage).clearOnDetach();
    }
}
