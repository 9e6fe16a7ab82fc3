/*
 * Renders one row of a music list: cover, tag icon, recommend label, name, author, duration, like
 * icon, a play or progress indicator, and a use button with a refrain checkbox. The adapter
 * creates the view once and then calls bindData for each item. Each bind refreshes every part from
 * the MusicInfo and attaches new click handlers that pass the row position and item to the select
 * and like listeners. Rows are recycled, so each step sets visibility in both branches instead of
 * relying on a fresh layout. The helper built in initView animates the use button in and out.
 */
package com.taobao.taopai.business.music.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.R;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.utils.TimeUtils;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.container.edit.util.DrawableBgUtils;
import com.taobao.taopai.embed.ImageSupport;

import java.util.List;

class MusicItemView extends FrameLayout {

    /**
     * Used in place of the item's logo whenever that logo is null or empty.
     */
    private static final String DEFAULT_COVER = "https://img.cdn.example/tfs/default-cover-165-165.png";
    /**
     * Root of the inflated row layout; every child lookup in initView and the whole-row click
     * handler go through it.
     */
    private View view;

    private RoundedImageView musicCover;

    private ImageView musicPlay;

    private ProgressBar musicProgress;

    private TextView musicName;

    private TextView musicAnchor;

    private TextView musicDuration;

    private ImageView musicLike;

    private TextView musicUseRefrain;

    private View viewSelect;

    private ImageView mTagIconIv;

    /**
     * Set by showTag on each bind and read by hideUsingButton, so the tag icon comes back when the
     * use button is hidden.
     */
    private boolean mHasTagIcon;

    private TextView mRecommendTagView;

    private MusicItemViewAnimHelper mItemViewAnimHelper;

    OnMusicSelectListener mSelectListener;

    OnLikeClickListener mLikeListener;

    /**
     * Either listener may be null, because each click handler checks before calling. The layout is
     * inflated and its children looked up here, before any bindData call.
     */
    public MusicItemView(@NonNull Context context, OnMusicSelectListener selectListener, OnLikeClickListener likeListener) {
        super(context);
        mSelectListener = selectListener;
        mLikeListener = likeListener;
        addView(context);
        initView();
    }

    private void addView(@NonNull Context context) {
        // Inflated without a parent, so the margins in the FrameLayout params below are the ones
        // applied when it is added.
        view = LayoutInflater.from(context).inflate(R.layout.tp_new_music_info, null, false);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = ScreenUtils.dpToPx(getContext(), 15.0F);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 16.0F);
        addView(view, params);
    }

    private void checkRecommendTag(MusicInfo data) {
        // Only the exact value "recommend" shows the label; a null dataFrom counts as not equal.
        if (TextUtils.equals(data.dataFrom, "recommend")) {
            mRecommendTagView.setVisibility(VISIBLE);
        } else {
            mRecommendTagView.setVisibility(GONE);
        }
    }

    /**
     * Decides the use button from two fields. With no file path it is hidden at once. With a path
     * and selected it is shown and the tag icon is hidden. With a path but not selected, the hide
     * animation runs and the views are hidden only when it ends.
     */
    private void checkShowUseButton(MusicInfo data) {
        if (!TextUtils.isEmpty(data.filePath)) {
            if (data.selected) {
                viewSelect.setVisibility(View.VISIBLE);
                musicUseRefrain.setVisibility(View.VISIBLE);
                mTagIconIv.setVisibility(View.GONE);
                mItemViewAnimHelper.showUsingBtnAnim();
            } else {
                mItemViewAnimHelper.hideUsingBtnAnim(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideUsingButton();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            hideUsingButton();
        }
    }

    private String getCoverUrl(String logo) {
        String cover = TextUtils.isEmpty(logo) ? DEFAULT_COVER : logo;
        return cover;
    }

    /**
     * Returns the first non-empty entry, so ["", "b"] gives "b", and returns an empty string when
     * every entry is empty. The caller has already checked that the list is non-null.
     */
    private String getValidTagUrl(List<String> iconList) {
        for (String url : iconList) {
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return "";
    }

    /**
     * Restores the idle state. The tag icon reappears only if the current item has one, the choose
     * button leaves the layout, and the refrain checkbox goes INVISIBLE so it keeps its space.
     */
    final void hideUsingButton(){
        mTagIconIv.setVisibility(mHasTagIcon ? View.VISIBLE : View.GONE);
        viewSelect.setVisibility(View.GONE);
        musicUseRefrain.setVisibility(View.INVISIBLE);
    }

    /**
     * Must run after addView has inflated the layout, since every lookup goes through view.
     */
    private void initView() {
        musicCover = (RoundedImageView)view.findViewById(R.id.music_cover);
        musicPlay = (ImageView)view.findViewById(R.id.music_play);
        musicProgress = (ProgressBar)view.findViewById(R.id.music_progressbar);
        musicName = (TextView)view.findViewById(R.id.music_name);
        musicAnchor = (TextView)view.findViewById(R.id.music_anchor);
        musicDuration = (TextView)view.findViewById(R.id.music_duration);
        musicLike = (ImageView)view.findViewById(R.id.music_like);
        musicUseRefrain = (TextView)view.findViewById(R.id.music_use_refrain);
        viewSelect = view.findViewById(R.id.music_choose_btn);
        mTagIconIv = (ImageView) view.findViewById(R.id.music_icon);
        mRecommendTagView = (TextView) view.findViewById(R.id.tv_music_recommend_tag);

        RoundedImageView musicCoverMask = (RoundedImageView)view.findViewById(R.id.music_cover_mask);
        musicCover.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8.0F));
        musicCoverMask.setCornerRadius(ScreenUtils.dpToPx(getContext(), 8.0F));

        // The choose button gets a rounded, clickable background built in code, with a 15 dp
        // corner radius and the orange gradient start colour.
        int radius = ScreenUtils.dpToPx(getContext(), 15.0F);
        int solidColor = this.getResources().getColor(R.color.taopai_orange_gradient_start);
        viewSelect.setBackgroundDrawable(DrawableBgUtils.getClickableRoundRectDrawable(radius, solidColor));

        View editLayout = view.findViewById(R.id.music_edit_layout);
        View textContainer = view.findViewById(R.id.music_text_container);
        // The animation helper receives the edit area and the text container, the views it works
        // on when the use button is shown or hidden.
        mItemViewAnimHelper = new MusicItemViewAnimHelper(getContext(),editLayout,textContainer);
    }

    /**
     * Handlers are replaced on every bind so they capture the current position and item; otherwise
     * a recycled row would report the item it showed before.
     */
    private void setListener(final int position, final MusicInfo musicInfo) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectListener != null) {
                    mSelectListener.itemClicked(position, musicInfo);
                }
            }
        });
        musicLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeListener != null) {
                    mLikeListener.onLikeClick(position, musicInfo);
                }
            }
        });

        viewSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the choose button do nothing until the item has a file path.
                if (TextUtils.isEmpty(musicInfo.filePath)) {
                    return;
                }
                if (mSelectListener != null) {
                    mSelectListener.musicSelected(position, musicInfo);
                }
            }
        });

        musicUseRefrain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refrain flag flips on every tap, but the listener is told only when a file
                // path exists. The checkbox icon changes on the next bind, through showMusicInfo.
                musicInfo.useRefrain = !musicInfo.useRefrain;
                if (TextUtils.isEmpty(musicInfo.filePath)) {
                    return;
                }
                if (mSelectListener != null) {
                    mSelectListener.musicRefrainChecked(position, musicInfo);
                }
            }
        });
    }

    /**
     * Maps state to the indicator: 0 shows the play icon, 1 shows only the progress bar, and 2
     * shows the pause icon. Any other value returns without touching the views, so they keep
     * whatever an earlier bind left.
     */
    private void setPlayButtonState(MusicInfo musicInfo) {
        if (musicInfo.state == 0) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_play);
        } else if (musicInfo.state == 1) {
            musicProgress.setVisibility(VISIBLE);
            musicPlay.setVisibility(GONE);
            // Returns early so the play icon is not made visible again below.
            return;
        } else if (musicInfo.state == 2) {
            musicProgress.setVisibility(GONE);
            musicPlay.setImageResource(R.drawable.taopai_music_select_pause);
        } else {
            return;
        }
        musicPlay.setVisibility(VISIBLE);
    }

    private void showMusicInfo(MusicInfo musicInfo) {
        musicName.setText(TextUtils.isEmpty(musicInfo.name) ? "" : musicInfo.name);
        musicAnchor.setText(TextUtils.isEmpty(musicInfo.author) ? "" : musicInfo.author);
        // The duration is divided by 1000 before formatting, so a value of 185000 is passed as
        // 185.
        musicDuration.setText(TimeUtils.formatTime(musicInfo.duration / 1000L));
        musicLike.setImageResource(musicInfo.hasLike ? R.drawable.music_collect : R.drawable.music_cancel_collect);

        Drawable checkBoxDrawable;
        if (musicInfo.useRefrain) {
            checkBoxDrawable = getResources().getDrawable(R.drawable.taopai_music_refrain_checked);
        } else {
            checkBoxDrawable = getResources().getDrawable(R.drawable.taopai_music_refrain_unchecked);
        }
        musicUseRefrain.setCompoundDrawablesWithIntrinsicBounds(checkBoxDrawable, null, null, null);
    }

    private void showTag(MusicInfo musicInfo){
        // A non-empty list counts as having a tag even if every entry is empty, and then the URL
        // passed on is empty.
        mHasTagIcon = musicInfo.iconList != null && !musicInfo.iconList.isEmpty();
        if (!mHasTagIcon) {
            mTagIconIv.setVisibility(View.GONE);
        } else {
            mTagIconIv.setVisibility(View.VISIBLE);
            ImageSupport.setImageUrl(mTagIconIv, getValidTagUrl(musicInfo.iconList));
        }
    }

    /**
     * showTag must run before checkShowUseButton, because hideUsingButton reads mHasTagIcon and
     * showTag sets it for this item.
     */
    void bindData(int position, MusicInfo musicInfo) {
        ImageSupport.setImageUrl(musicCover, getCoverUrl(musicInfo.logo));
        showTag(musicInfo);
        checkShowUseButton(musicInfo);
        showMusicInfo(musicInfo);
        setPlayButtonState(musicInfo);
        setListener(position, musicInfo);
        checkRecommendTag(musicInfo);
    }
}
