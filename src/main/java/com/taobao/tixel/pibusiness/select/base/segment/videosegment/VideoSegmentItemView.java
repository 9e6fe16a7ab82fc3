/*
 * Draws one video slot: a cover on a tinted mask, showing either the duration or an edit or preset
 * label, plus a blue frame for the chosen slot and a delete icon. initView layers the child views
 * once. bindItem picks one of four display states from the SubVideoBean and the item's selection,
 * and routes taps to the listener. Each show*State method sets both labels' visibility, the
 * frame's visibility and the mask colour, so the state applied last decides what is shown.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.taobao.tixel.pibusiness.R;
import com.taobao.tixel.pibusiness.select.base.segment.BaseSegmentItemView;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentItem;
import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

import java.text.DecimalFormat;

public class VideoSegmentItemView extends BaseSegmentItemView<SubVideoBean> {
    private View maskView;
    private ImageView deleteButton;
    private TextView centerText;
    private TextView bottomText;
    private RoundedImageView coverImage;
    private View chosenMask;

    
    public VideoSegmentItemView(@NonNull Context context
        , SegmentListener<SubVideoBean> listener) {
        super(context, listener);
        initView();
    }
    
    
    /**
     * At 56dp it is 2dp larger than the 52dp cover on each side, so when visible its outline forms
     * a frame around the cover. It stays hidden until a state shows it.
     */
    private void initChosenMask() {
        chosenMask = new View(getContext());
        chosenMask.setBackgroundDrawable(DrawableFactory.createRoundRectButtonDrawable(UiStyles.dp2, 0
                , UiStyles.dimen1dp, UiStyles.colorHex3D7EFF));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiStyles.dimen56dp,
                UiStyles.dimen56dp
        );
        params.gravity = Gravity.CENTER;
        addView(chosenMask, params);
        chosenMask.setVisibility(View.GONE);
    }

    /**
     * The dark rounded background shows until Glide loads a cover.
     */
    private void initCoverImage() {
        coverImage = new RoundedImageView(getContext());
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(UiStyles.dp2);
        coverImage.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1F2025, UiStyles.dp2));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiStyles.dimen52dp,
                UiStyles.dimen52dp
        );
        params.gravity = Gravity.CENTER;
        addView(coverImage, params);
    }

    /**
     * Starts hidden, with an icon above the label; only the edit and preset states show it.
     */
    private void initBottomText() {
        bottomText = UiViewFactory.impl.createTextView(getContext(), -1, 10);
        bottomText.setGravity(Gravity.CENTER);
        final Drawable drawable = getResources().getDrawable(R.drawable.icon_edit);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        bottomText.setText(getResources().getString(R.string.click_edit));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        addView(bottomText, params);
        bottomText.setVisibility(View.GONE);
    }

    /**
     * Selected slot that can still be edited: the edit label replaces the duration, and the blue
     * frame and a light blue mask are shown.
     */
    private void showEditState() {
        centerText.setVisibility(View.GONE);
        bottomText.setVisibility(View.VISIBLE);
        chosenMask.setVisibility(View.VISIBLE);
        maskView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1A3D7EFF, UiStyles.dp2));
        // The icon and text are set again because showPresetState may have replaced them on an
        // earlier bind of this view.
        final Drawable drawable = getResources().getDrawable(R.drawable.icon_edit);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        bottomText.setText(getResources().getString(R.string.click_edit));
    }

    /**
     * Unselected slot: duration only, no frame, dark mask.
     */
    private void showNormalState() {
        centerText.setVisibility(View.VISIBLE);
        bottomText.setVisibility(View.GONE);
        chosenMask.setVisibility(View.GONE);
        maskView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex4F000000, UiStyles.dp2));
    }

    /**
     * Full height and centred vertically, so the duration sits in the middle of the cover.
     */
    private void initCenterText() {
        centerText = UiViewFactory.impl.createTextView(getContext(), -1, 12);
        centerText.setGravity(Gravity.CENTER_VERTICAL);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;
        addView(centerText, params);
    }

    /**
     * Hidden until bindItem finds a listener with a previous item and a slot with a selected path.
     */
    private void initDeleteButton() {
        deleteButton = new ImageView(getContext());
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        addView(deleteButton, params);
        deleteButton.setImageResource(R.drawable.ic_delete);
        deleteButton.setVisibility(View.GONE);
    }


    /**
     * Matches the 52dp cover exactly. The states change only its colour, and only showPresetState
     * sets its visibility.
     */
    private void initMaskView() {
        maskView = new View(getContext());
        maskView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex1A3D7EFF, UiStyles.dp2));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UiStyles.dimen52dp,
                UiStyles.dimen52dp
        );
        params.gravity = Gravity.CENTER;
        addView(maskView, params);
    }

    /**
     * Selected slot that cannot be edited: the duration shows with the blue frame and a dark mask.
     */
    private void showNonEditState() {
        centerText.setVisibility(View.VISIBLE);
        bottomText.setVisibility(View.GONE);
        chosenMask.setVisibility(View.VISIBLE);
        maskView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex4F000000, UiStyles.dp2));
    }

    private void onDeleteClick(SegmentItem item, View view) {
        if (listener != null) {
            listener.onSegmentUnselected(item);
        }
    }


    private void onItemClick(SegmentItem item, View view) {
        if (listener != null) {
            listener.onSegmentSelected(item);
        }
    }

    /**
     * The call order sets the drawing order: frame at the back, then cover, mask, the two labels,
     * and the delete icon on top.
     */
    private void initView() {
        initChosenMask();
        initCoverImage();
        initMaskView();
        initBottomText();
        initCenterText();
        initDeleteButton();
    }

    /**
     * Fixed slot: preset icon and label over a darker mask, with no frame.
     */
    private void showPresetState(boolean selected) {
        centerText.setVisibility(View.GONE);
        bottomText.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        chosenMask.setVisibility(View.GONE);
        maskView.setBackground(DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex8C000000, UiStyles.dp2));
        final Drawable drawable = getResources().getDrawable(R.drawable.template_preset);
        bottomText.setCompoundDrawablesWithIntrinsicBounds(null,drawable,null,null);
        bottomText.setText(getResources().getString(R.string.template_preset));
    }

    /**
     * Replaced on every bind, so taps report the item bound last.
     */
    private void setListener(SegmentItem<SubVideoBean> item) {
        setOnClickListener(v -> this.onItemClick(item, v));
        deleteButton.setOnClickListener(v -> this.onDeleteClick(item, v));
    }

    @Override
    public void bindItem(SegmentItem<SubVideoBean> item) {
        SubVideoBean subVideoBean = item.data;
        // Shows the duration in seconds with one decimal: mDurationMs 12345 gives 12.345 and the
        // text "12.3s", and 0 gives "0.0s".
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        centerText.setText(decimalFormat.format(subVideoBean.mDurationMs * 1.00 / 1000) + "s");
        this.setListener(item);
        // A non-empty coverPath on the item takes precedence over the bean's selected path.
        this.setCover(TextUtils.isEmpty(item.coverPath) ? subVideoBean.mSelectPath : item.coverPath);
        // Fixed items always get the preset look. Otherwise a selected item is non-editable when
        // it has no selected path or the listener's hasNext returns false, and editable in every
        // other case.
        if (subVideoBean.isFixItem()) {
            showPresetState(item.selected);
        } else if (item.selected) {
            if (TextUtils.isEmpty(subVideoBean.mSelectPath) || (listener != null && !listener.hasNext())) {
                showNonEditState();
            } else {
                showEditState();
            }
        } else {
            showNormalState();
        }
        // Only updated when a listener reports hasPrevious; the icon then shows just for slots
        // with a selected path. Otherwise it keeps its visibility from creation or an earlier
        // bind.
        if (listener != null && listener.hasPrevious()) {
            deleteButton.setVisibility(TextUtils.isEmpty(subVideoBean.mSelectPath) ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Takes a string resource id. A later bind into the edit or preset state overwrites this text.
     */
    public void setBottomName(int bottomName) {
        bottomText.setText(ResourceUtils.getString(bottomName));
    }


    /**
     * Takes a string resource id; the next bindItem overwrites it with the duration.
     */
    public void setCenterText(int centerText) {
        this.centerText.setText(ResourceUtils.getString(centerText));
    }

    /**
     * Uses INVISIBLE rather than GONE when unchecked; a later bind resets the frame through the
     * state methods.
     */
    public void setChoosed(boolean b) {
        chosenMask.setVisibility(b ? View.VISIBLE:View.INVISIBLE);
    }

    /**
     * clearOnDetach clears the Glide request when the image view leaves the window.
     */
    public void setCover(String coverUrl) {
        Glide.with(coverImage.getContext())
                .load(coverUrl)
                .into(coverImage)
                .clearOnDetach();
    }
}
