/*
 * Base presenter for a paged music list: it builds the list view and adapter, gets pages through
 * the subclass's loadData, and turns a row click into selecting, fetching a play URL, downloading
 * and playing the track. Selection is held in mSelectMusic and mSelectPosition, which change
 * together: updateSelectMusic sets both, and cancelSelectCurrent and resetPlayState clear both.
 * The URL and download callbacks act only while a selection is held. Play URLs are cached per
 * musicId for the presenter's lifetime. Like taps go to the model with a LikeRequestListener,
 * which on success lets the subclass update the row and forwards the change to an outer listener.
 */
package com.taobao.taopai.business.music.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicDownloadHelper;
import com.taobao.taopai.business.music.OnLikeClickListener;
import com.taobao.taopai.business.music.OnMusicSelectListener;
import com.taobao.taopai.business.music.model.ITPMusicLikeListListener;
import com.taobao.taopai.business.music.model.ITPMusicListListener;
import com.taobao.taopai.business.music.model.MusicModel;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.tab.IMusicLikeListener;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.request.musicreport.MusicReportHelper;
import com.taobao.taopai.material.request.musicurl.IMusicUrlListener;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class AbstractMusicListPresenter extends BasePresenter implements
        MusicDownloadHelper.IMusicDownloadCallback, ITPMusicLikeListListener, ITPMusicListListener,
        IMusicLikeListener,
        ExposureDetectRecyclerView.OnItemExposureListener {
    public static final int PAGE_SIZE = 20;
    protected MusicModel mModel;
    protected IMusicListView mMusicListView;
    protected MusicListAdapter mMusicAdapter;
    protected int mCurrentPage = 1;
    /**
     * Stays -1 until the first non-empty page arrives, so onScrollToBottom loads nothing before
     * then (1 < -1 is false).
     */
    protected int mTotalPage = -1;
    protected TaopaiParams mParams;
    private MusicInfo mSelectMusic;
    /**
     * Maps musicId to play URL, so reselecting a track skips the URL request and goes straight to
     * download.
     */
    private final HashMap<String, String> mMusicUrlMap = new HashMap<>();
    private MusicDownloadHelper mDownloadHelper;
    /**
     * Becomes true once any like response reaches onSuccess, even with a false result, and is put
     * into the result intent in onMusicSelected.
     */
    private boolean mIsLikeChanged = false;
    private IMusicLikeListener mMusicLikeListener;
    /**
     * -1 means no row is selected, and several callbacks check for it before acting.
     */
    private int mSelectPosition = -1;

    protected final OnLikeClickListener mLikeClickListener = this::onItemLikeClicked;

    protected final OnMusicSelectListener mOnMusicSelectListener = new OnMusicSelectListener() {


        @Override
        final public void itemClicked(final int position, final MusicInfo musicInfo) {
            onItemClicked(position, musicInfo);
        }

        @Override
        final public void musicSelected(final int position, final MusicInfo musicInfo) {
            onMusicSelected(position, musicInfo);

        }

        @Override
        final public void musicRefrainChecked(final int position, final MusicInfo musicInfo) {
            onMusicRefrainToggle(position, musicInfo);
        }
    };

    /**
     * initView runs before initData, so mParams, mModel and mDownloadHelper are still null while
     * the view is built.
     */
    public AbstractMusicListPresenter(Context context, final TaopaiParams params) {
        super(context);
        initView();
        initData(params);
    }

    protected void appendData(List<MusicInfo> dataList) {
        mMusicAdapter.addDataList(dataList);
    }

    public void checkExposure() {
        mMusicListView.checkExposure();
    }

    protected String getMusicCategoryName() {
        return "no_category";
    }

    protected abstract String getUtPageName();

    @Override
    public View getView() {
        return (View) mMusicListView;
    }

    protected IMusicListView initView() {
        mMusicAdapter = new MusicListAdapter(mOnMusicSelectListener, mLikeClickListener);
        mMusicListView = new MusicListView(mContext, mMusicAdapter, this);
        // Retry shows the loading state and re-requests the current page, mCurrentPage included.
        mMusicListView.setErrorRetryListener(() -> {
            mMusicListView.showLoading();
            loadData();
        });
        mMusicListView.setScrollToBottomListener(this::onScrollToBottom);
        return mMusicListView;

    }

    private void initData(TaopaiParams params) {
        mParams = params;
        mModel = new MusicModel();
        mDownloadHelper = new MusicDownloadHelper(this);
    }

    protected abstract void loadData();

    @Override
    public void onDownloadFail(MusicInfo musicInfo) {
        // Compared by identity, so a failure for a track that is no longer selected is silent.
        if (musicInfo == mSelectMusic) {
            Toast.makeText(mContext, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDownloadSuccess(MusicInfo musicInfo) {
        // The download must belong to the object that is still selected, so a file that finishes
        // after the user picked another row neither plays nor changes state.
        if (mSelectMusic != null && mSelectPosition != -1 && musicInfo == mSelectMusic) {
            // 2: 播放中
            mSelectMusic.state = 2;
            mSelectMusic.filePath = musicInfo.filePath;
            // The refresh runs 200 ms later and reads mSelectPosition at that moment, not at
            // posting time.
            UIPoster.postDelayed(() ->
                    mMusicAdapter.notifyItemChanged(mSelectPosition), 200);
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath, false, mSelectPosition);
        }
    }

    @Override
    public void onFail(String errorMsg) {
        // With no rows loaded the full error view replaces the list, and otherwise a toast keeps
        // the rows already shown.
        if (mMusicAdapter.getItemCount() == 0) {
            mMusicListView.showError();
        } else {
            ToastUtil.toastShow(mContext, mContext.getResources()
                    .getString(R.string.taopai_music_error_retry));
        }
    }

    @Override
    public void onItemVisible(int position) {
        // Guards against exposure callbacks for positions outside the current data, such as after
        // reset empties the adapter.
        if (position < 0 || position >= mMusicAdapter.getItemCount()) {
            return;
        }
        final MusicInfo dataItem = mMusicAdapter.getItem(position);
        MusicStat.musicScrollExposure(getUtPageName(), dataItem, getStatExtra(), mParams);
    }

    protected Map<String, String> getStatExtra() {
        return Collections.emptyMap();
    }

    abstract protected void onLikeClick(int position, final MusicInfo musicInfo);

    @Override
    public void onMusicLikeChanged(String musicId, boolean like) {
        // Only the first row with a matching musicId is updated.
        for (int i = 0; i < mMusicAdapter.getItemCount(); i++) {
            MusicInfo musicInfo = mMusicAdapter.getItem(i);
            if (TextUtils.equals(musicInfo.musicId, musicId)) {
                musicInfo.hasLike = like;
                mMusicAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void onScrollToBottom() {
        // Skipped while a list request is in flight, so fast scrolling cannot request the same
        // next page twice.
        if (mModel.isListRequesting()) {
            return;
        }
        // With current page 2 of 3, page 3 is requested, and at 3 of 3 nothing happens.
        if (mCurrentPage < mTotalPage) {
            mCurrentPage = mCurrentPage + 1;
            loadData();
        }
    }

    @Override
    public void onSuccess(int currentPage, int totalPage, List<MusicInfo> musicInfoList) {
        // An empty or null page shows the empty state and leaves both page counters unchanged.
        if (musicInfoList == null || musicInfoList.isEmpty()) {
            mMusicListView.showEmpty();
        } else {
            mMusicListView.showContent();
            mCurrentPage = currentPage;
            mTotalPage = totalPage;
            // The first page into an empty adapter replaces the data, and any other page is
            // appended: page 1 after reset() replaces, page 2 appends.
            if (mCurrentPage == 1 && mMusicAdapter.getItemCount() <= 0) {
                mMusicAdapter.setDataList(musicInfoList);
            } else {
                appendData(musicInfoList);
            }
        }

    }

    @Override
    public void performCreate() {
        super.performCreate();
        mMusicListView.showLoading();
        loadData();
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        MusicPlayManager.getInstance().release();
        mDownloadHelper.onDestroy();
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        mMusicListView.checkExposure();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mMusicListView.cancelCheckExposure();
        // Selection is cleared and its row refreshed first, then playback is reset if it is
        // running.
        resetPlayState();
        stopPlayer();
    }

    public boolean isLikeChanged() {
        return mIsLikeChanged;
    }

    public void reset() {
        // Clears rows only, and leaves the page counters and the current selection as they were.
        mMusicAdapter.setDataList(Collections.emptyList());
    }

    public void setMusicLikeListener(IMusicLikeListener musicLikeListener) {
        this.mMusicLikeListener = musicLikeListener;
    }

    /**
     * Clears the shared selection fields together with this row's refrain, selected and state
     * flags.
     */
    private void cancelSelectCurrent(int position, final MusicInfo currentSelectMusic) {
        mSelectPosition = -1;
        mSelectMusic = null;
        currentSelectMusic.useRefrain = false;
        currentSelectMusic.selected = false;
        currentSelectMusic.state = 0;
        mMusicAdapter.notifyItemChanged(position);
    }

    private MusicItemBean covertToMusicItemBean(MusicInfo musicInfo) {
        MusicItemBean musicItemBean = new MusicItemBean();
        musicItemBean.vendorType = musicInfo.vendorType;
        musicItemBean.id = musicInfo.musicId;
        return musicItemBean;
    }

    private void downLoadMp3File() {
        mDownloadHelper.download(mSelectMusic);
    }

    /**
     * A cached URL goes straight to download, and otherwise the URL request ends in
     * onMusicUrlResponse or onRequestFailure.
     */
    private void getMusicUrl() {
        if (mSelectMusic == null) {
            return;
        }
        if (mMusicUrlMap.containsKey(mSelectMusic.musicId)) {
            mSelectMusic.url = mMusicUrlMap.get(mSelectMusic.musicId);
            downLoadMp3File();
        } else {
            // 缓存中没有则从网络获取播放链接
            IMusicUrlListener listener = new IMusicUrlListener() {
                @Override
                public void onFail(String code, String msg) {
                    onRequestFailure();
                }

                @Override
                public void onSuccess(MusicItemBean bean) {
                    onMusicUrlResponse(bean.listenUrl);
                }
            };
            mModel.loadMusicUrl(mSelectMusic, listener);
        }
    }

    /**
     * Playback stops first. Clicking the selected row again deselects it, and another row becomes
     * the new selection. Stats and the listen report are sent in both cases.
     */
    final void onItemClicked(int position, final MusicInfo musicInfo) {
        stopPlayer();
        // 如果选中的与正在播放的不是同一首歌曲
        if (mSelectPosition != position) {
            unselectAllUseRefrain();
            updateSelectMusic(position, musicInfo);
        } else {
            cancelSelectCurrent(position, musicInfo);
        }
        MusicStat.onMusicItemClicked(getUtPageName(), musicInfo, getStatExtra(), mParams);
        if (mParams != null) {
            MusicReportHelper.reportListen(mParams.bizLine, mParams.bizScene,
                    covertToMusicItemBean(musicInfo));
        }
    }

    private void onItemLikeClicked(int position, final MusicInfo musicInfo) {
        LikeRequestListener listener = new LikeRequestListener(musicInfo, position);
        // hasLike is read before the request, so the stat flag is "1" when liking and "0" when
        // unliking.
        if (musicInfo.hasLike) {
            mModel.unLikeMusic(musicInfo, listener);
        } else {
            mModel.likeMusic(musicInfo, listener);
        }
        MusicStat.musicFavorClicked(getUtPageName(),
                musicInfo.musicId,
                "recommend",
                musicInfo.hasLike ? "0" : "1", mParams, getStatExtra());

    }

    /**
     * Plays the selected track's file, not the toggled row's file, and starts at refrainStartTime
     * when refrain is on.
     */
    final void onMusicRefrainToggle(int position, MusicInfo musicInfo) {
        if (mSelectMusic == null) {
            return;
        }
        if (musicInfo.useRefrain) {
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath, false, mSelectPosition,
                    musicInfo.refrainStartTime);
        } else {
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath, false, mSelectPosition);
        }
        mMusicAdapter.notifyItemChanged(position, musicInfo);
    }

    /**
     * Returns the chosen track with its row index as the activity result and finishes, so mContext
     * must be an Activity.
     */
    final void onMusicSelected(int position, final MusicInfo musicInfo) {
        Intent intent = MusicResultHelper
                .getSelectMusicIntent(musicInfo, getMusicCategoryName(), mIsLikeChanged);
        intent.putExtra("index", position);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
        MusicStat.specificMusicSelected(getUtPageName(),
                musicInfo,
                getStatExtra(), mParams);
        if (mParams != null) {
            MusicReportHelper.reportDownload(mParams.bizLine, mParams.bizScene,
                    covertToMusicItemBean(musicInfo));
        }
    }

    final void onMusicUrlResponse(String mp3Url) {
        // A URL that arrives after the selection was cleared is dropped.
        if (mSelectMusic == null || mSelectPosition == -1) {
            return;
        }
        if (TextUtils.isEmpty(mp3Url) || TextUtils.isEmpty(mSelectMusic.musicId)) {
            // Mp3Url 为空或 musicId 为空，则提示网络错误
            Toast.makeText(mContext, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        } else {
            mSelectMusic.url = mp3Url;
            // Cached only after the URL and the musicId are both checked to be non-empty.
            mMusicUrlMap.put(mSelectMusic.musicId, mp3Url);
            downLoadMp3File();
        }

    }

    final void onRequestFailure() {
        Toast.makeText(mContext, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does nothing unless a selection exists and its row is still flagged selected.
     */
    private void resetPlayState() {
        if (mSelectMusic == null || mSelectPosition == -1 || !mSelectMusic.selected) {
            return;
        }
        mSelectMusic.selected = false;
        mSelectMusic.state = 0;
        mMusicAdapter.notifyItemChanged(mSelectPosition);
        mSelectPosition = -1;
        mSelectMusic = null;
    }

    private void stopPlayer() {
        if (MusicPlayManager.getInstance().isPlaying()) {
            MusicPlayManager.getInstance().resetVideo();
        }
    }

    /**
     * Turns off refrain on every loaded row before a new selection, so at most the new one can
     * turn it back on.
     */
    private void unselectAllUseRefrain() {
        int itemCount = mMusicAdapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            MusicInfo musicInfo = mMusicAdapter.getItem(i);
            if (musicInfo != null) {
                musicInfo.useRefrain = false;
            }
        }
    }

    private void updateSelectMusic(int position, final MusicInfo currentSelectMusic) {
        // The previously selected row, if it still exists, goes back to unselected and idle state
        // 0.
        if (mSelectPosition != -1 && mMusicAdapter.getItem(mSelectPosition) != null) {
            mMusicAdapter.getItem(mSelectPosition).selected = false;
            mMusicAdapter.getItem(mSelectPosition).state = 0;
            mMusicAdapter.notifyItemChanged(mSelectPosition);
        }

        currentSelectMusic.selected = true;

        mSelectPosition = position;
        mSelectMusic = currentSelectMusic;

        // With a local file the track plays at once in state 2, and otherwise state 1 marks it as
        // fetching while the URL and download chain runs.
        if (!TextUtils.isEmpty(mSelectMusic.filePath) && new File(mSelectMusic.filePath).exists()) {
            // 本地存在音频片段文件
            currentSelectMusic.state = 2;
            MusicPlayManager.getInstance().playAudio(mSelectMusic.filePath, false, mSelectPosition);
        } else {
            // 下载文件
            currentSelectMusic.state = 1;
            getMusicUrl();
        }
        // Refreshed after the state is set so the row shows playing or loading.
        mMusicAdapter.notifyItemChanged(position);
    }

    /**
     * Keeps the row and position from click time, so the subclass updates that row even if the
     * list changed meanwhile.
     */
    private class LikeRequestListener implements MtopRequestListener<MusicLikeModel> {

        private final MusicInfo musicInfo;
        private final int position;

        public LikeRequestListener(MusicInfo musicInfo, int position) {
            this.musicInfo = musicInfo;
            this.position = position;
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
        }

        @Override
        public void onSuccess(MusicLikeModel musicLikeModel) {
            // A false result is reported as a request failure, and the subclass and outer listener
            // are not told.
            if (musicLikeModel.result) {
                onLikeClick(position, musicInfo);
                if (mMusicLikeListener != null) {
                    mMusicLikeListener.onMusicLikeChanged(musicInfo.musicId, musicInfo.hasLike);
                }
            } else {
                onRequestFailure();
            }
            mIsLikeChanged = true;
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
        }
    }
}
