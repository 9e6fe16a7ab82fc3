/*
 * One live item row inflated from a layout, with a cover, duration badge, time, title, goods id,
 * check mark and publish label. bind copies a LiveBean into the views and keeps a reference to it.
 * Cover and check taps then report that bean to OnLiveItemActionListener, always with position 0.
 * The view never changes the bean itself, so a check tap shows no change until the owner binds
 * again.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.network.live.LiveBean;
import com.taobao.tixel.magicwand.common.network.live.LiveResponseData;
import com.taobao.tixel.magicwand.common.utils.TimeUtils2;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.drawable.ViewUtils2;
import com.taobao.tixel.widget.roundimg.RoundedImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class LiveItemView extends ConstraintLayout {

    private final OnLiveItemActionListener listener;
    private RoundedImageView coverView;
    private TextView durationView;
    private LinearLayout durationContainer;
    private TextView timeView;
    private TextView titleView;
    private TextView goodsIdView;
    private ImageView checkView;
    private TextView publishTabView;

    private LiveBean liveBean;

    public LiveItemView(@NonNull Context context, OnLiveItemActionListener listener) {
        super(context);
        this.listener = listener;
        initItemView(context);
    }

    /**
     * Formats 24-hour hours and minutes in the default time zone, for example 14:05, using a new
     * formatter on each call.
     */
    private static String formatTime(long timeMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        Date date = new Date(timeMillis);
        return dateFormat.format(date);
    }

    /**
     * Both click handlers read liveBean, so bind must run before the views are tapped.
     */
    private void onCoverClicked(View view) {
        listener.onLivePreview(0, liveBean);
    }

    /**
     * Reports the opposite of the current state: a checked bean asks to be unchecked, and an
     * unchecked bean asks to be checked.
     */
    private void onCheckClicked(View view) {
        if (liveBean.checked) {
            listener.onLiveUnchecked(0, liveBean);
        } else {
            listener.onLiveChecked(0, liveBean);
        }
    }

    private void initItemView(Context context) {

        inflate(context, R.layout.live_item_layout, this);

        coverView = findViewById(R.id.im_cover);
        coverView.setCornerRadius(ThemeConstants.dimen6Dp);
        durationView = findViewById(R.id.tv_duration);
        durationContainer = findViewById(R.id.ll_duration);
        timeView = findViewById(R.id.tv_time);
        titleView = findViewById(R.id.tv_title);
        goodsIdView = findViewById(R.id.tv_goods_id);
        checkView = findViewById(R.id.im_check);
        publishTabView = findViewById(R.id.tv_publish_tab);
        // Of the eight radius values only the last four are non-zero, so two corners are rounded
        // and two stay square.
        publishTabView.setBackground(DrawableUtils.createSolidRadiusDrawable(ThemeConstants.color99000000, new float[]{
                0, 0,
                0, 0,
                ThemeConstants.dimen6Dp, ThemeConstants.dimen6Dp,
                ThemeConstants.dimen6Dp, ThemeConstants.dimen6Dp}));

        checkView.setOnClickListener((View v) -> onCheckClicked(v));
        ViewUtils2.expandViewTouchDelegate(checkView, ThemeConstants.dimen10Dp);
        durationContainer.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.color4C000000,
                ThemeConstants.dp5));
        coverView.setOnClickListener((View v) -> onCoverClicked(v));
    }

    @SuppressLint("SetTextI18n")
    public void bind(LiveBean liveBean) {
        if (liveBean == null) {
            return;
        }

        this.liveBean = liveBean;
        String cover = liveBean.coverUrl;
        // When liveItem is set, the linked item's image and title take precedence over the bean's
        // own cover and title.
        if (liveBean.liveItem != null) {
            cover = liveBean.liveItem.mainImageUrl;
        }
        ImageSupport.setImageUrl(coverView, cover);
        durationView.setText(TimeUtils2.formatDuration((long) (liveBean.duration * 1000.0)));
        timeView.setText(formatTime(liveBean.itemTime));
        if (liveBean.liveItem != null) {
            titleView.setText(liveBean.liveItem.itemTitle);
        } else {
            titleView.setText(liveBean.title);
        }

        if (liveBean.liveItem != null) {
            goodsIdView.setText("商品ID：" + liveBean.liveItem.itemId);
        } else {
            // Cleared explicitly, so the view keeps no id text from an earlier bind.
            goodsIdView.setText("");
        }

        if (liveBean.checked) {
            checkView.setImageResource(R.drawable.live_item_select);
        } else {
            checkView.setImageResource(R.drawable.live_item_unselect);
        }

        // A non-empty publishLabel is shown as the text. Otherwise, published alone shows the
        // badge without changing its text.
        if (!TextUtils.isEmpty(liveBean.publishLabel)) {
            publishTabView.setVisibility(VISIBLE);
            publishTabView.setText(liveBean.publishLabel);
        } else if (liveBean.published) {
            publishTabView.setVisibility(VISIBLE);
        } else {
            publishTabView.setVisibility(GONE);
        }
    }

    /**
     * Replaces the listener set in initItemView, so onCoverClicked and its onLivePreview call stop
     * running.
     */
    public void setPreviewListener(View.OnClickListener listener) {
        coverView.setOnClickListener(listener);
    }

    /**
     * Calls made by LiveItemView itself always pass position 0.
     */
    public interface OnLiveItemActionListener {
        void onLiveItemSelected(int position, LiveResponseData.Live live);

        void onLiveChecked(int position, LiveBean live);

        void onLiveUnchecked(int position, LiveBean live);

        void onLivePreview(int position, LiveBean live);
    }
}
