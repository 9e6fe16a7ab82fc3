/*
 * One draft row, built entirely in code and filled from a project bean. The constructor creates
 * the child views once, and bindData reuses them on every rebind. bindData loads the cover, sets
 * the title, update time, duration and a type tag, and routes clicks to the ItemListener with the
 * bound bean. The more button either shows a more icon or, in select mode, the bean's chosen
 * state.
 */
package com.taobao.tixel.pibusiness.select.edit.select.draft.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.TimeUtils2;
import com.taobao.tixel.pifoundation.util.style.DrawableFactory;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DraftContentItemView extends FrameLayout {

    /**
     * The pattern gives year-month-day and then the 24-hour hour:minute. It uses the default
     * locale and time zone and is shared by every row.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * May be null, in which case both notify methods do nothing.
     */
    private ItemListener listener;

    private TextView titleView;
    private TextView durationView;
    private RoundedImageView coverView;
    private TextView updateTimeView;
    private ImageView moreButton;
    private RoundedTextView tagView;


    public DraftContentItemView(@NonNull Context context, ItemListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    /**
     * Tag and title sit side by side, vertically centred, with a 6dp gap between them. The tag's
     * colour is set later in bindData.
     */
    private void initTitleRow() {
        tagView = new RoundedTextView(getContext());
        tagView.setRadius(UiStyles.dp2);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        // One line with an ellipsis at the end, so a long title cannot push the row taller.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout tagTitleRow = new LinearLayout(getContext());
        tagTitleRow.setOrientation(LinearLayout.HORIZONTAL);
        tagTitleRow.setGravity(Gravity.CENTER_VERTICAL);

        tagTitleRow.addView(tagView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.leftMargin = UiStyles.dimen6dp;
        tagTitleRow.addView(titleView, titleLayoutParams);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 74dp clears the cover, which ends at 12dp + 42dp = 54dp, leaving a 20dp gap before the
        // text.
        layoutParams.leftMargin = UiStyles.dimen74dp;
        layoutParams.topMargin = UiStyles.dp12;
        addView(tagTitleRow, layoutParams);
    }

    private void initUpdateTimeView() {
        updateTimeView = new TextView(getContext());
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        updateTimeView.setTextColor(UiStyles.colorHex8C8C8C);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiStyles.dimen74dp;
        // A 39dp top margin places the time below the title row, which starts at 12dp.
        layoutParams.topMargin = UiStyles.dimen39dp;
        addView(updateTimeView, layoutParams);
    }

    private void initDurationView() {
        ImageView durationIconView = new ImageView(getContext());
        durationIconView.setImageResource(AppResources.drawable.draft_play_icon);

        // An 18dp play icon at 23dp from the left and 21dp from the top, which lies inside the
        // cover's area of 12dp to 54dp.
        LayoutParams iconLayoutParams = new LayoutParams(UiStyles.dimen18dp, UiStyles.dimen18dp);
        iconLayoutParams.leftMargin = UiStyles.dimen23dp;
        iconLayoutParams.topMargin = UiStyles.dimen21dp;
        addView(durationIconView, iconLayoutParams);

        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        durationView.setGravity(Gravity.CENTER);
        durationView.setTextColor(Color.WHITE);
        // The 2dp bottom padding lifts the text slightly off the strip's lower edge.
        durationView.setPadding(0, 0, 0, UiStyles.dp2);
        // transparent-to-black gradient behind the duration text
        durationView.setBackground(DrawableFactory.createRoundedGradientTopBottom(new int[]{UiStyles.colorHex00000000, Color.BLACK}, UiStyles.dp8));
        // The strip is 42dp wide, the same as the cover. If the row is 66dp tall (the 42dp cover
        // plus its 12dp top and bottom margins), the strip's bottom lines up with the cover's, so
        // the strip overlays the cover's lower part.
        LayoutParams durationLayoutParams = new LayoutParams(UiStyles.dimen42dp, UiStyles.dp12);
        durationLayoutParams.gravity = Gravity.BOTTOM;
        durationLayoutParams.leftMargin = UiStyles.dp12;
        durationLayoutParams.bottomMargin = UiStyles.dp12;
        addView(durationView, durationLayoutParams);
    }

    private void initMoreButton() {
        moreButton = new ImageView(getContext());

        int padding = UiStyles.dimen16dp;

        // Padding of 16dp on each side and 17dp top and bottom leaves an 18x16dp icon area. The
        // whole 50dp box still receives taps.
        moreButton.setPadding(padding, UiStyles.dimen17dp, padding, UiStyles.dimen17dp);

        LayoutParams moreLayoutParams = new LayoutParams(UiStyles.dimen50dp, UiStyles.dimen50dp);
        moreLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        moreLayoutParams.rightMargin = UiStyles.dp12;
        addView(moreButton, moreLayoutParams);
    }

    private void initCoverView() {
        coverView = new RoundedImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Draws a rectangle with 8dp corners instead of a circle.
        coverView.setOval(false);
        coverView.setCornerRadius(UiStyles.dp8);
        LayoutParams coverLayoutParams = new LayoutParams(UiStyles.dimen42dp, UiStyles.dimen42dp);
        coverLayoutParams.leftMargin = UiStyles.dp12;
        coverLayoutParams.bottomMargin = UiStyles.dp12;
        coverLayoutParams.topMargin = UiStyles.dp12;
        addView(coverView, coverLayoutParams);
    }

    /**
     * Sends the bean captured at bind time, not whatever the row shows later.
     */
    private void notifyMoreClick(BaseProjectBean bean, View v) {
        if (listener != null) {
            listener.onMoreClick(bean);
        }
    }

    private void notifyItemClick(BaseProjectBean bean, View v) {
        if (listener != null) {
            listener.onItemClick(bean);
        }

    }

    /**
     * Views are added in this order, so later ones draw over earlier ones. The play icon and
     * duration strip therefore sit on top of the cover.
     */
    private void initView() {
        initCoverView();
        initTitleRow();
        initUpdateTimeView();
        initDurationView();
        initMoreButton();
    }

    public void bindData(BaseProjectBean bean, boolean selectMode, boolean moreVisible) {
        // A null bean returns at once, leaving the previous content and click listeners in place.
        if (bean == null) {
            return;
        }
        // The local cover file wins when it exists. Skipping Glide's memory and disk caches makes
        // each bind decode the file as it is on disk now, so a cover rewritten at the same path is
        // not served from a cache.
        File coverFile = DraftManager.getInstance().getCoverFile(bean.mId);
        if (coverFile.exists()) {
            Glide.with(getContext())
                .load(coverFile.getAbsolutePath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(coverView);
        }else{
            // Without a local file, the bean's cover path is loaded with Glide's default caching.
            Glide.with(getContext())
                .load(bean.mCoverPath)
                .into(coverView);
        }
        titleView.setText(bean.mTitle);
        // Date reads mLastModifyTime as epoch milliseconds, and the fixed prefix goes before the
        // formatted time.
        updateTimeView.setText("更新于" + dateFormat.format(new Date(bean.mLastModifyTime)));
        // Integer division turns the value into whole seconds, dropping any remainder; for
        // example, 65900 becomes 65.
        durationView.setText(TimeUtils2.formatDuration(bean.mDuration / 1000L));
        // Only types 1 to 4 set the tag. Any other type leaves the text and colour from the row's
        // previous bind, or nothing on a fresh row.
        switch (bean.mType) {
            case 1: {
                // On a RoundedTextView this also sets the colour of the tag's outline.
                tagView.setTextColor(Color.parseColor("#3096F7"));
                tagView.setText(AppResources.string.cut);
                break;
            }
            case 2: {
                tagView.setTextColor(Color.parseColor("#FF5959"));
                tagView.setText(getResources().getString(AppResources.string.template_shoot_tag));
                break;
            }
            case 3: {
                tagView.setTextColor(Color.parseColor("#B358FF"));
                tagView.setText(getResources().getString(AppResources.string.template_cut_tag));
                break;
            }
            case 4: {
                tagView.setTextColor(Color.parseColor("#3096F7"));
                tagView.setText(getResources().getString(AppResources.string.speech_editor_entry_hint));
                break;
            }
        }
        // Listeners are set again on every bind, so a reused row reports its current bean.
        setOnClickListener(v -> notifyItemClick(bean, v));
        moreButton.setOnClickListener(v -> notifyMoreClick(bean, v));
        // Visibility depends only on moreVisible. With moreVisible false, the select-mode check
        // icon is hidden as well.
        moreButton.setVisibility(moreVisible ? VISIBLE : GONE);
        if (selectMode) {
            // Only a DraftBean with isChoose set counts as selected; every other bean type shows
            // as unselected.
            boolean selected = bean instanceof DraftBean && ((DraftBean) bean).isChoose;
            int resId = selected ? AppResources.drawable.ic_qp_selected : AppResources.drawable.ic_qp_unselect;
            Drawable drawable = getResources().getDrawable(resId);
            drawable.setBounds(0, 0, UiStyles.dimen16dp, UiStyles.dimen16dp);
            moreButton.setImageDrawable(drawable);
        } else {
            moreButton.setImageResource(AppResources.drawable.icon_more);
        }
    }

    public interface ItemListener {
        void onMoreClick(BaseProjectBean projectBean);

        void onItemClick(BaseProjectBean projectBean);
    }

}
