package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.music.widget.MusicCopyrightTipView;
import com.taobao.taopai.business.music.widget.MusicTitleView;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.ViewUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;

class MusicSelectView extends LinearLayout {
    private IViewCallback mViewCallback;
    private TextView mSearchView;
    private FrameLayout mContentView;
    private LinearLayout mHomePageView;
    private MusicCopyrightTipView mCopyrightTipView;
    private FrameLayout mUsingMusicView;
    private TextView mUsingNameTv;

    public MusicSelectView(Context context, final View musicMainView,
                           View searchView, IViewCallback viewCallback) {
        super(context);
        mViewCallback = viewCallback;
        initView(musicMainView, searchView);
        configNavigationBarColor();
    }

    private void addCancelUseButton(FrameLayout container) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(14);
        textView.setTextColor(Color.WHITE);
        // 10dp horizontal and 4dp vertical padding around the label. The pill background has a
        // 14dp corner radius.
        int length = ScreenUtils.dpToPx(getContext(), 10);
        int paddingVer = ScreenUtils.dpToPx(getContext(), 4);
        textView.setPadding(length, paddingVer, length, paddingVer);
        textView.setText(getResources().getString(R.string.taopai_music_cancel_using));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(
                ScreenUtils.dpToPx(getContext(), 14),
                getResources().getColor(R.color.taopai_music_cancel_using_bg_color)));
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8));
        final FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // Pinned to the right and vertically centered inside the 61dp bar, 18dp from its right
        // edge.
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 18);
        container.addView(textView, params);
        // Only notifies the callback. Hiding the bar and recording the clear action are the
        // presenter's job.
        textView.setOnClickListener(v ->mViewCallback.onCancelUseBtnClick());
    }

    private void addHomePageContainer() {
        mHomePageView = new LinearLayout(getContext());
        mHomePageView.setOrientation(VERTICAL);
        // Fills the content frame. The search page is added to the same frame afterwards, so it is
        // drawn on top.
        mContentView.addView(mHomePageView,
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void addHomePageView(View view) {
        addHomePageContainer();
        addSearchButtonView();
        addMainView(view);
    }

    private void addMainView(View musicMainView) {
        LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Leaves a 12dp gap below the search button above it.
        params.topMargin = ScreenUtils.dpToPx(getContext(), 12);
        mHomePageView.addView(musicMainView, params);
    }

    private void addPageContentView(View musicMainView, View searchView) {
        mContentView = new FrameLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(mContentView, params);
        // Home page first, search page second. This order puts the search page above the home page
        // in the frame.
        addHomePageView(musicMainView);
        addSearchPageView(searchView);
    }

    private void addSearchButtonView() {
        TextView textView = new TextView(getContext());
        textView.setPadding(ScreenUtils.dpToPx(getContext(), 12), 0, 0, 0);
        textView.setTextColor(
                getResources().getColor(R.color.taopai_gray_9));
        textView.setTextSize(14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(getResources().getString(R.string.taopai_music_search));
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 4));
        Drawable drawable = getResources().getDrawable(R.drawable.tp_search);
        // setCompoundDrawables uses the drawable's own bounds, so they must be set here (16dp
        // square) or the icon is not drawn at a usable size.
        drawable.setBounds(0, 0, ScreenUtils.dpToPx(getContext(), 16), ScreenUtils.dpToPx(getContext(), 16));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(ScreenUtils.dpToPx(getContext(), 17),
                getResources().getColor(R.color.taopai_search_bg_color)));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(getContext(), 35));
        // A 35dp-high pill with 12dp above and below and 20dp on each side.
        params.topMargin = params.bottomMargin = ScreenUtils.dpToPx(getContext(), 12);
        params.leftMargin = params.rightMargin =  ScreenUtils.dpToPx(getContext(), 20);
        mHomePageView.addView(textView, params);
        textView.setOnClickListener(v ->mViewCallback.onSearchBtnClick());
        // Kept so hideMusicSearchButton and showMusicSearchButton can toggle it.
        mSearchView = textView;
    }

    private void addSearchPageView(View searchView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 12);
        mContentView.addView(searchView, params);
    }

    private void addTipViewIfNeed() {
        String noticeText = OrangeUtil.getMusicCopyrightTip();
        // When the configured text is empty, no tip view is created and mCopyrightTipView stays
        // null, which is why the show and hide methods check it.
        if (!TextUtils.isEmpty(noticeText)) {
            mCopyrightTipView = new MusicCopyrightTipView(getContext());
            addView(mCopyrightTipView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

        }
    }

    private void addTitleView() {
        // The title bar gets the same callback object, because IViewCallback extends the title's
        // callback interface.
        addView(new MusicTitleView(getContext(), mViewCallback),
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void addUsingMusicView() {
        mUsingMusicView = new FrameLayout(getContext());
        mUsingMusicView.setBackgroundColor(getResources().getColor(R.color.taopai_music_using_bg_color));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(getContext(), 61));
        params.gravity = Gravity.BOTTOM;
        mContentView.addView(mUsingMusicView, params);
        addUsingTv(mUsingMusicView);
        addCancelUseButton(mUsingMusicView);
        // An empty click listener makes the bar clickable, so taps on it are consumed and do not
        // reach the list underneath.
        mUsingMusicView.setOnClickListener(v -> {});
    }

    private void addUsingTv(FrameLayout container) {
        mUsingNameTv = new TextView(getContext());
        mUsingNameTv.setTextSize(14);
        mUsingNameTv.setGravity(Gravity.CENTER_VERTICAL);
        mUsingNameTv.setEllipsize(TextUtils.TruncateAt.END);
        // Single line, ellipsized at the end, so long names get cut off instead of wrapping.
        mUsingNameTv.setSingleLine();
        Drawable drawable = getResources().getDrawable(R.drawable.tp_music_icon);
        int sizePx = ScreenUtils.dpToPx(getContext(), 20);
        drawable.setBounds(0, 0, sizePx, sizePx);
        mUsingNameTv.setCompoundDrawablePadding(ScreenUtils.dpToPx(getContext(), 8));
        mUsingNameTv.setCompoundDrawables(drawable, null, null, null);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        // The 120dp right margin keeps the name clear of the cancel button on the right.
        params.rightMargin = ScreenUtils.dpToPx(getContext(), 120);
        params.leftMargin = ScreenUtils.dpToPx(getContext(), 18);
        container.addView(mUsingNameTv, params);
    }

    private void configNavigationBarColor() {
        ViewUtils.configNavigationBarColor(((Activity)getContext()), getResources().getColor(R.color.taopai_music_bg_color));
    }

    private void initRootView() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.taopai_music_bg_color));
    }

    private void initView(View musicMainView, View searchView) {
        initRootView();
        addTitleView();
        addTipViewIfNeed();
        addPageContentView(musicMainView, searchView);
        // Added last so the bar is drawn above both pages in the frame.
        addUsingMusicView();
    }

    void hideMusicSearchButton() {
        mSearchView.setVisibility(GONE);
        // Hides the whole home page, not just the button, so the search page in the same frame is
        // the only thing showing.
        mHomePageView.setVisibility(GONE);
        if (mCopyrightTipView != null) {
            mCopyrightTipView.setVisibility(GONE);
        }
    }

    void hideUsingMusic() {
        mUsingMusicView.setVisibility(GONE);
    }

    void setUsingMusic(String nameUsing) {
        // Changes only the text, for example "<using label> <name>". Visibility is left unchanged.
        mUsingNameTv.setText(getResources().getString(R.string.taopai_music_using) + " " + nameUsing);
    }

    void showMusicSearchButton() {
        mSearchView.setVisibility(VISIBLE);
        mHomePageView.setVisibility(VISIBLE);
        if (mCopyrightTipView != null) {
            mCopyrightTipView.setVisibility(VISIBLE);
        }
    }

    void showUsingMusic() {
        mUsingMusicView.setVisibility(VISIBLE);
    }

    /**
     * Adds the search and cancel-use clicks to the title bar's callbacks, so one object can handle
     * every event from this page.
     */
    public interface IViewCallback extends MusicTitleView.IViewCallback {
        void onSearchBtnClick();
        void onCancelUseBtnClick();
    }
}
