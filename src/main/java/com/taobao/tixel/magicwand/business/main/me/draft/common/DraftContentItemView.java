/*
 * Builds one draft row in code as a FrameLayout of absolutely placed children: a rounded cover
 * with a play icon and a gradient duration strip over it, a tag and title row, an update-time
 * line, and a check or more button at the right end. bind fills these from a BaseProjectBean each
 * time the row is used or reused, resetting the click listeners to the new bean. Taps on the row
 * report onItemMore and taps on the check button report onItemChecked, both through the listener
 * given at construction.
 */
package com.taobao.tixel.magicwand.business.main.me.draft.common;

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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.pimarvel.draft.BaseProjectBean;
import com.taobao.tixel.pimarvel.draft.DraftBean;
import com.taobao.tixel.pimarvel.draft.DraftManager;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 草稿项视图
 */
public class DraftContentItemView extends FrameLayout {

    private RoundedImageView coverView;
    private TextView durationView;
    private TextView updateTimeView;
    private TextView titleView;
    private ImageView checkView;
    private BorderTextView tagView;
    private OnItemActionListener listener;
    /**
     * One formatter shared by all rows; bind passes it the bean's modify time as epoch
     * milliseconds through Date.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public DraftContentItemView(@NonNull Context context, OnItemActionListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }

    /**
     * With a null listener, taps on the check button are ignored; onContentClick does the same for
     * row taps.
     */
    private void onCheckClick(BaseProjectBean baseProjectBean, View view) {
        if (listener != null) {
            listener.onItemChecked(baseProjectBean);
        }
    }

    private void initTitleRow() {
        tagView = new BorderTextView(getContext());
        tagView.setRadius(ThemeConstants.dp2);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        LinearLayout titleRow = new LinearLayout(getContext());
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleRow.addView(tagView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ThemeConstants.dimen6Dp;
        titleRow.addView(titleView, layoutParams);

        LayoutParams wrapLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 74dp margin starts the text column right of the cover, which spans 12dp to 54dp from
        // the left edge.
        wrapLayoutParams.leftMargin = ThemeConstants.dimen74Dp;
        wrapLayoutParams.topMargin = ThemeConstants.dp12;
        addView(titleRow, wrapLayoutParams);
    }

    private void initUpdateTime() {
        updateTimeView = new TextView(getContext());
        updateTimeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        updateTimeView.setTextColor(ThemeConstants.color8C8C8C);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ThemeConstants.dimen74Dp;
        // A top margin of 39dp places this line under the title row, which starts 12dp from the
        // top.
        layoutParams.topMargin = ThemeConstants.dimen39Dp;
        addView(updateTimeView, layoutParams);
    }

    private void initDuration() {
        ImageView iconView = new ImageView(getContext());
        iconView.setImageResource(R.drawable.draft_play_icon);

        // The 18dp icon at 23dp left and 21dp top lies inside the cover's 12dp to 54dp square, and
        // because it is added after the cover it draws on top.
        LayoutParams params = new LayoutParams(ThemeConstants.dimen18Dp, ThemeConstants.dimen18Dp);
        params.leftMargin = ThemeConstants.dimen23Dp;
        params.topMargin = ThemeConstants.dimen21Dp;
        addView(iconView, params);

        durationView = new TextView(getContext());
        durationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        durationView.setGravity(Gravity.CENTER);
        durationView.setTextColor(Color.WHITE);
        durationView.setPadding(0, 0, 0, ThemeConstants.dp2);
        Drawable durationBackground = DrawableUtils.createVerticalGradient(new int[]{ThemeConstants.color00000000, Color.BLACK}, ThemeConstants.dp8);
        durationView.setBackground(durationBackground);

        // Bottom gravity with a 12dp bottom margin puts this 42dp by 12dp strip along the cover's
        // lower edge when the row is 66dp tall, the height the cover plus its top and bottom
        // margins gives.
        LayoutParams durationLP = new LayoutParams(ThemeConstants.dimen42Dp, ThemeConstants.dp12);
        durationLP.gravity = Gravity.BOTTOM;
        durationLP.leftMargin = ThemeConstants.dp12;
        durationLP.bottomMargin = ThemeConstants.dp12;
        addView(durationView, durationLP);
    }

    private void initCheckView() {
        checkView = new ImageView(getContext());
        checkView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams layoutParams = new LayoutParams(ThemeConstants.dimen50Dp, ThemeConstants.dimen50Dp);
        // End gravity with vertical centering keeps the 50dp touch target at the right edge
        // whatever the row height.
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = ThemeConstants.dp12;
        addView(checkView, layoutParams);
    }

    private void initCover() {
        coverView = new RoundedImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverView.setOval(false);
        coverView.setCornerRadius(ThemeConstants.dp8);

        LayoutParams coverLayoutParams = new LayoutParams(ThemeConstants.dimen42Dp, ThemeConstants.dimen42Dp);
        coverLayoutParams.leftMargin = ThemeConstants.dp12;
        coverLayoutParams.bottomMargin = ThemeConstants.dp12;
        coverLayoutParams.topMargin = ThemeConstants.dp12;
        addView(coverView, coverLayoutParams);
    }

    private void onContentClick(BaseProjectBean baseProjectBean, View view) {
        if (listener != null) {
            listener.onItemMore(baseProjectBean);
        }
    }

    /**
     * Add order is drawing order, so the cover is added first and the icon and duration strip
     * added later paint over it.
     */
    private void initView() {
        initCover();
        initTitleRow();
        initUpdateTime();
        initDuration();
        initCheckView();
    }

    public void bind(BaseProjectBean bean, boolean editMode, boolean checkable) {
        // A null bean leaves the row showing whatever it was last bound to.
        if (bean == null) {
            return;
        }
        RequestBuilder<?> requestBuilder;
        // A cover file kept by DraftManager for this id wins over bean.mCoverPath. For that file
        // both Glide caches are skipped, so each bind decodes it from disk instead of reusing an
        // image cached under the same path.
        File coverFile = DraftManager.getInstance().getCoverFile(bean.mId);
        if (coverFile.exists()) {
            requestBuilder = Glide.with(getContext()).load(coverFile.getAbsolutePath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            requestBuilder = Glide.with(getContext()).load(bean.mCoverPath);
        }
        requestBuilder.into(coverView);
        titleView.setText(bean.mTitle);
        updateTimeView.setText("更新于" + dateFormat.format(new Date(bean.mLastModifyTime)));
        // Integer division by 1000 drops the remainder before formatting, e.g. 65500 becomes 65.
        durationView.setText(TimeUtils2.formatDuration(bean.mDuration / 1000L));
        // unknown types leave the tag as it was
        switch (bean.mType) {
            case 1:
            case 4:
                tagView.setTextColor(Color.parseColor("#3096F7"));
                tagView.setText(R.string.cut);
                break;
            case 3:
                tagView.setTextColor(Color.parseColor("#B358FF"));
                tagView.setText(getResources().getString(R.string.template_cut_tag));
                break;
            case 2:
                tagView.setTextColor(Color.parseColor("#FF5959"));
                tagView.setText(getResources().getString(R.string.template_shoot_tag));
                break;
            case 5:
                tagView.setTextColor(Color.parseColor("#3096F7"));
                tagView.setText(getResources().getString(R.string.speech_editor_entry_hint));
                break;
        }
        // Listeners are replaced on every bind so that a recycled view reports its current bean,
        // not one bound earlier.
        setOnClickListener(v -> onContentClick(bean, v));
        checkView.setOnClickListener(v -> onCheckClick(bean, v));
        // Visibility is set on every bind, so a hideCheckView call lasts only until the next bind
        // with checkable true.
        checkView.setVisibility(checkable ? VISIBLE : GONE);
        // In edit mode the icon shows the choose flag, and a bean that is not a DraftBean always
        // gets the unchecked box. Outside edit mode the more icon shows, though a tap still
        // reports onItemChecked.
        if (editMode) {
            if (bean instanceof DraftBean && ((DraftBean) bean).isChoose) {
                checkView.setImageResource(R.drawable.ic_autoword_checkbox);
            } else {
                checkView.setImageResource(R.drawable.ic_autoword_uncheckbox);
            }
        } else {
            checkView.setImageResource(R.drawable.icon_more);
        }
    }

    public void hideCheckView() {
        checkView.setVisibility(View.GONE);
    }

    /**
     * Callbacks from a row; each receives the bean bound to that row at the time of the tap.
     */
    public interface OnItemActionListener {
        void onItemChecked(BaseProjectBean baseProjectBean);

        void onItemMore(BaseProjectBean baseProjectBean);
    }
}
