/*
 * Shows one music category's songs as a paged list taken from the intent, lets the user tap a song
 * to preview it, like or unlike it, and return a chosen song to the caller. A tap fetches the
 * song's URL (or reuses a cached one), downloads the file through the injected catalog, then plays
 * it through the shared MusicPlayManager. The async callbacks share mSelectPosition and
 * mSelectMusic and drop results for a song that is no longer selected. List paging is guarded by
 * mIsRequesting, and onCreate must run initViews before initIntent because initIntent uses the
 * adapter and title view.
 */
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.DownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.IAudioPlayListener;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicListAdapter;
import com.taobao.taopai.business.music2.adapter.OnLikeClickListener;
import com.taobao.taopai.business.music2.adapter.OnMusicSelectListener;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.ut.CategoryMusicPageTracker;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;
import java.util.HashMap;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 二级页面 我的 除了 "推荐" 外的 其他 分类音频类型
 */
public class TPSelectOtherMusicActivity extends ShareBaseActivity {

    /**
     * Replaced in initIntent by the "name" extra, which may be null; the value is sent back with
     * the chosen song and used in tracking.
     */
    public String categoryName = "推荐";
    public TextView mTvTitle;
    public TrackRecyclerViewHelper helper;
    public ImageView mBtnClose;
    public RecyclerView mRecyclerView;
    public LinearLayoutManager mListLayoutManager;

    public MusicListAdapter mMusicAdapter;
    public DataService mDataService;

    public DownloadableContentCatalog catalog;
    /**
     * Stays -1 when the intent has no "categoryId" extra; it is sent as-is in every list request.
     */
    public int mCategoryId = -1;
    /**
     * Allows only one page request at a time; it is set in requestMusicList and cleared on both
     * success and failure, otherwise paging would stop for good.
     */
    public boolean mIsRequesting = false;

    /**
     * Both stay -1 until the first response, so the scroll listener's mCurrentPage < mTotalPage
     * test cannot load more before page 1 arrives.
     */
    public int mCurrentPage = -1;
    public int mTotalPage = -1;

    /**
     * Changed together with mSelectMusic: -1 with null means nothing is selected, and every
     * callback checks this pair before touching the item.
     */
    public int mSelectPosition = -1;
    public MusicInfo mSelectMusic;
    /**
     * Maps musicId to its play URL so selecting the same song again skips the URL request.
     */
    public HashMap<String, String> mMusicUrlMap = new HashMap<>();
    public TaopaiParams params;

    /**
     * Feeds the exposure-tracking helper, reporting zero items while the adapter is missing.
     */
    public TrackRecyclerViewHelper.HelperCallback helperCallback = new TrackRecyclerViewHelper.HelperCallback() {
        @Override
        public void onTrack(int position) {
            if (mMusicAdapter != null) {
                mMusicAdapter.onTrack(position);
            }
        }

        @Override
        public int getDataSize() {
            return mMusicAdapter == null ? 0 : mMusicAdapter.getItemCount();
        }
    };

    public OnMusicSelectListener mMusicSelectListener = new OnMusicSelectListener() {
        @Override
        public void itemSelected(int position, MusicInfo musicInfo) {
            // Stops any preview first, so switching or deselecting never leaves the old song
            // playing.
            stopPlayer();//播放之前判断一下是否有声音正在播放
            //重复点击 默认暂停
            if (mSelectPosition == position) {
                // Tapping the selected row again deselects it and sets state back to 0.
                mSelectPosition = -1;
                mSelectMusic = null;
                musicInfo.selected = false;
                musicInfo.state = 0;
                mMusicAdapter.notifyItemChanged(position);
            } else {
                // Clears the previous row before marking the new one; for example, with row 3
                // selected, tapping row 5 resets row 3, sets row 5 to state 1 and starts the URL
                // lookup.
                if (mSelectPosition != -1) {
                    mMusicAdapter.getItem(mSelectPosition).selected = false;
                    mMusicAdapter.getItem(mSelectPosition).state = 0;
                    mMusicAdapter.notifyItemChanged(mSelectPosition);
                }
                musicInfo.selected = true;
                musicInfo.state = 1;
                mMusicAdapter.notifyItemChanged(position);
                mSelectPosition = position;
                mSelectMusic = musicInfo;
                // Must follow the assignment of mSelectMusic, because getMusicUrl reads that
                // field.
                getMusicUrl();
            }
        }

        @Override
        public void musicSelected(int position, MusicInfo music) {
            //返回给主界面
            if (OrangeUtil.useNewWorkflow(params.bizScene, getApplicationContext()) && TPControllerInstance.getInstance(TPSelectOtherMusicActivity.this).hasScene() ) {
                Bundle params = new Bundle();
                params.putSerializable("music_info", music);
                params.putString("selected_category_name", categoryName);
                TPControllerInstance.getInstance(TPSelectOtherMusicActivity.this).next(params);
            } else {
                Intent intent = new Intent();
                intent.putExtra("music_info", music);
                intent.putExtra("selected_category_name", categoryName);
                // Without the controller path, the song goes back as an activity result and this
                // screen closes.
                setResult(RESULT_OK, intent);//把选中的音乐作为返回参数返回去
                finish();
            }
        }
    };

    public OnLikeClickListener mLikeClickListener = new OnLikeClickListener() {
        @Override
        public void onLikeClick(int position, MusicInfo musicInfo) {
            // The listener keeps the row's item and position, so the like toggle lands on that row
            // whatever is selected later.
            LikeRequestListener listener = new LikeRequestListener(musicInfo, position);
            if (musicInfo.hasLike) {
                mDataService.doMusicUnlike(listener, musicInfo.musicId, musicInfo.type);

            } else {
                mDataService.doMusicLike(listener, musicInfo.musicId, musicInfo.type);
            }

            // hasLike is read before the server replies, so "0" is sent when unliking and "1" when
            // liking.
            TPUTUtil.SelectOtherMusic.musicFavorClicked(musicInfo.musicId, categoryName, musicInfo.hasLike ? "0" : "1", params);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new, empty TaopaiParams is given to the component; the intent's params are read later
        // in initViews.
        TaopaiParams params = new TaopaiParams();
        DownloadableContentComponent.Builder builder = DaggerDownloadableContentComponent.builder();
        builder.setContext(this);
        builder.setParams(params);
        // Injection fills catalog, which downLoadMp3File needs.
        builder.get().inject(this);
        setContentView(R.layout.taopai_select_other_music_activity);
        initViews();
        initIntent();
        initListeners();
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this screen's listener from the shared player instance.
        MusicPlayManager.getInstance().setAudioPlayListener(null);
    }

    public final void initViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnClose = (ImageView) findViewById(R.id.btnClose);
        mRecyclerView = (RecyclerView) findViewById(R.id.music_page_recycleview);
        
        if (getIntent() != null) {
            // params stays null if the extra is absent; the adapter, requests and trackers all
            // receive it.
            this.params = (TaopaiParams) getIntent().getSerializableExtra("taopai_enter_param");
        }
        mMusicAdapter = new MusicListAdapter(params, MusicListAdapter.TYPE_OTHER);
        mMusicAdapter.setSelectedListener(mMusicSelectListener);
        mMusicAdapter.setOnLikeListener(mLikeClickListener);
        mListLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mListLayoutManager);
        mRecyclerView.setAdapter(mMusicAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);
        // With no item animator, the frequent notifyItemChanged calls redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mDataService = DataService.newInstance(getContext());
        helper = new TrackRecyclerViewHelper(helperCallback, mListLayoutManager, mRecyclerView);

    }

    public final void initListeners() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //收到关闭的时候 直接finish 返回到主界面
                finish();
            }
        });

        MusicPlayManager.getInstance().setAudioPlayListener(mAudioPlayListener);
    }

    public final void initIntent() {
        if (getIntent() != null) {
            //拿到分类名
            categoryName = getIntent().getStringExtra("name");
            // The adapter only gets a non-empty name and the title only a non-null one, but a null
            // name still replaces the default.
            if(!TextUtils.isEmpty(categoryName)){
                mMusicAdapter.setCategoryName(categoryName);
            }
            if (categoryName != null) {
                mTvTitle.setText(categoryName);
            }
            //拿到分类id
            mCategoryId = getIntent().getIntExtra("categoryId", -1);
        }
    }

    public final void requestData() {
        requestMusicList(1);
    }

    /**
     * 请求音乐列表
     */
    public final void requestMusicList(int pageNum) {
        // Drops the call while another page is loading.
        if (mIsRequesting) {
            return;
        }

        mIsRequesting = true;
        // Results come back through onMusicListResponse or onMusicListFailure, which both clear
        // mIsRequesting.
        mDataService.getMusic2ItemList(mCategoryId, pageNum, ChannelCodeUtil.getMusicChannelId(params)).subscribe(this::onMusicListResponse, this::onMusicListFailure);
    }
    
    public final void onMusicListResponse(MusicListTagModel tag) {

        mCurrentPage = tag.currentPage;
        mTotalPage = tag.totalPage;

        // Page 1 replaces the whole list, so the old selection position no longer matches;
        // playback and selection are cleared and the list scrolls to the top.
        if (mCurrentPage == 1) {

            stopPlayer();
            mSelectMusic = null;
            mSelectPosition = -1;
            mRecyclerView.scrollToPosition(0);
            mMusicAdapter.updateMusics(tag.module);
        } else {
            // Later pages are appended and keep the current selection.
            mMusicAdapter.addMusics(tag.module);
        }

        mIsRequesting = false;
    }
    
    public final void onMusicListFailure(Throwable err) {
        onRequestFailure();
        mIsRequesting = false;
    }

    public final void onRequestFailure() {
        Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    public final void getMusicUrl() {
        if (mSelectMusic == null) {
            return;
        }

        // A cached URL goes straight to download; otherwise the URL is requested.
        if (mMusicUrlMap.containsKey(mSelectMusic.musicId)) {
            mSelectMusic.url = mMusicUrlMap.get(mSelectMusic.musicId);
            downLoadMp3File();
        } else {
            // The item is captured so a reply arriving after the user picked another song is
            // ignored; failures are not filtered and always show the error toast.
            final MusicInfo target = mSelectMusic;
            mDataService.getMusicUrl(mSelectMusic.musicId, mSelectMusic.type).subscribe(data -> {
                if (target == mSelectMusic) {
                    onMusicUrlResponse(data);
                }
            }, this::onMusicUrlFailure);
        }
    }
    
    public final void onMusicUrlResponse(MusicUrlModel data) {
        // Stops here if the song was deselected while the request was running.
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }

        // The URL is applied to the selected item, which getMusicUrl checked is the one requested,
        // and it is cached only when both the URL and the musicId are non-empty.
        if (!TextUtils.isEmpty(data.url) && !TextUtils.isEmpty(mSelectMusic.musicId)) {

            mSelectMusic.url = data.url;
            mMusicUrlMap.put(mSelectMusic.musicId, data.url);
            downLoadMp3File();

        } else {
            Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }

    }
    
    public final void onMusicUrlFailure(Throwable err) {
        onRequestFailure();
    }
    
    /**
     * Handles the result of a like or unlike request for one row.
     */
    public class LikeRequestListener implements MtopRequestListener<MusicLikeModel> {
        public MusicInfo musicInfo;
        public int position;

        public LikeRequestListener(MusicInfo musicInfo, int position) {
            this.musicInfo = musicInfo;
            this.position = position;
        }

        @Override
        public void onSuccess(MusicLikeModel model) {
            // The flag flips locally only when the server reports success; anything else shows the
            // error toast.
            if (model.result) {
                musicInfo.hasLike = !musicInfo.hasLike;
                mMusicAdapter.notifyItemChanged(position);
            } else {
                onRequestFailure();
            }
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
        }
    }

    public final void downLoadMp3File() {
        final MusicInfo music = mSelectMusic;
        // The song is captured first so the callbacks can compare it with whatever is selected
        // when the download ends.
        catalog.getCache().addFileToCache(7, music.musicId, music.url)
            .subscribe((file, err) -> {
                if (file != null) {
                    onMusicDownloadSuccess(music, file);
                } else {
                    onMusicDownloadFailure(music, err);
                }
            });
    }
    
    public void onMusicDownloadSuccess(MusicInfo target, File file) {
        // A local copy shadows the field for the checks below.
        MusicInfo mSelectMusic = this.mSelectMusic;
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }
     
        // Plays only if the finished file belongs to the song still selected; state becomes 2 and
        // the stored path is handed to the player with the row position.
        if (target == mSelectMusic) {
            mSelectMusic.state = 2;
            mSelectMusic.filePath = file.getAbsolutePath();
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath, false, mSelectPosition);
        }
    }
    
    public void onMusicDownloadFailure(MusicInfo music, Throwable err) {
        // Every failure is tracked, but the toast appears only if the song is still selected.
        MediaModuleTracker.TRACKER.onContentDownloadFailure(7, music.musicId, music.url, err);
        if (music == mSelectMusic) {
            Toast.makeText(getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only audioComplete does anything: it clears the selection when a preview ends.
     */
    public IAudioPlayListener mAudioPlayListener = new IAudioPlayListener() {

        @Override
        public void audioReset(int position) {

        }

        @Override
        public void audioPrepared(int position) {

        }

        @Override
        public void audioPlay(int position) {

        }

        @Override
        public void audioProgress(int position, int progress) {

        }

        @Override
        public void audioComplete(int position) {
          resetPlayState();
        }

        @Override
        public void audioReleased(int position) {
          
        }
    };

    public void resetPlayState() {
        // Acts only while the song is still flagged selected, so calling it twice is harmless.
        if (mSelectMusic != null && mSelectPosition != -1 && mSelectMusic.selected) {
            mSelectMusic.selected = false;
            mSelectMusic.state = 0;
            mMusicAdapter.notifyItemChanged(mSelectPosition);
            mSelectPosition = -1;
            mSelectMusic = null;

        }
    }

    public final void stopPlayer() {
        // The reset runs only while audio is playing.
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetVideo();
        }
    }


    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // 0 is RecyclerView.SCROLL_STATE_IDLE; exposure is tracked and more items are loaded
            // only once scrolling stops.
            if (newState == 0) {//闲置状态下拉加载更多
                if (helper != null) {
                    helper.trackExposureOfItemWhenIDLE();
                }
                //滚动到最后一项
                if (mListLayoutManager.findLastVisibleItemPosition() == mListLayoutManager.getItemCount() - 1) {
                    //正在加载时不处理
                    if (mIsRequesting) {
                        return;
                    }

                    // Loads the next page only when pages remain; for example, on page 2 of 5 it
                    // requests page 3, and on page 5 of 5 it does nothing.
                    if (mCurrentPage < mTotalPage) {
                        requestMusicList(mCurrentPage + 1);
                    }
                }
            }

        }
    };

    /* UT埋点相关 */
    @Override
    public void onResume() {
        super.onResume();
        CategoryMusicPageTracker.TRACKER.onActivityResume(this, params);
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the selection and stops the preview, so no audio plays in the
        // background.
        resetPlayState();
        stopPlayer();
        super.onPause();
        CategoryMusicPageTracker.TRACKER.onActivityPause(this);
    }

    /**
     * Returns this activity, used wherever a Context is needed.
     */
    public final Activity getContext() {

        return this;
    }
}
