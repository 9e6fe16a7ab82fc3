/*
 * Shows a pageable music list that comes either from the user's liked songs or from one category,
 * and lets the user preview, like and pick a track. A list request fills the adapter: page 1
 * replaces the rows and later pages append as the user scrolls to the end. Tapping a row selects
 * it, then looks up its URL (cached per music id), downloads the file into the injected catalog
 * cache and plays it. Every async callback checks mSelectMusic and mSelectPosition so results for
 * an earlier selection are dropped. requestMusicList needs lazyInitView to have created the data
 * service and adapter first.
 */
package com.taobao.taopai.business.music2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.taobao.taopai.business.DaggerDownloadableContentComponent;
import com.taobao.taopai.business.DownloadableContentComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.MusicPlayManager;
import com.taobao.taopai.business.music2.adapter.MusicListAdapter;
import com.taobao.taopai.business.music2.adapter.OnLikeClickListener;
import com.taobao.taopai.business.music2.adapter.OnMusicSelectListener;
import com.taobao.taopai.business.music2.fragment.LazyFragment;
import com.taobao.taopai.business.music2.request.like.MusicLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.music2.request.list.MusicListLikeModel;
import com.taobao.taopai.business.music2.request.list.MusicListTagModel;
import com.taobao.taopai.business.music2.request.url.MusicUrlModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.TrackRecyclerViewHelper;
import com.taobao.taopai.dlc.DownloadableContentCatalog;

import java.io.File;
import java.util.HashMap;

import javax.inject.Inject;

import mtopsdk.mtop.domain.MtopResponse;

public class TPSelectMusicFragment extends LazyFragment {

    public RecyclerView  mRecyclerView;

    public View   mEmptyView;

    public MusicListAdapter mMusicAdapter;

    /**
     * When true the liked list is shown: requests use the like endpoint, and unliking a row
     * removes it.
     */
    public boolean mIsLike = false;

    /**
     * Set once initData has run; until then setCategory only stores the id and refreshData does
     * nothing.
     */
    public boolean mIsInit = false;

    /**
     * -1 means no category is chosen yet, and no category list is requested.
     */
    public int mCategoryId = -1;

    /**
     * Allows one list request at a time; every success and failure path of a list request clears
     * it again.
     */
    public boolean mIsRequesting = false;

    /**
     * Paging state from the last response. Both start at -1, so the scroll listener never asks for
     * more before the first page arrives (-1 < -1 is false).
     */
    public int mCurrentPage = -1;
    public int mTotalPage = -1;

    /**
     * -1 and null mean nothing is selected; callbacks compare against these to ignore stale
     * results.
     */
    public int mSelectPosition = -1;
    public MusicInfo mSelectMusic;

    public DataService mDataService;

    public TaopaiParams params;

    /**
     * Sent with the picked music and in like tracking events.
     */
    public String categoryName = "推荐";

    public LinearLayoutManager mListLayoutManager;

    public TrackRecyclerViewHelper helper;

    /**
     * Filled through the component in onCreate; its cache downloads the music files.
     */
    @Inject
    public DownloadableContentCatalog catalog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The component is built with a fresh default TaopaiParams only to inject catalog, which
        // downLoadMp3File needs.
        DownloadableContentComponent.Builder builder = DaggerDownloadableContentComponent.builder();
        builder.setContext(getContext());
        builder.setParams(new TaopaiParams());
        DownloadableContentComponent component = builder.get();
        component.inject( this);
    }

    /**
     * 当前页面显示的是收藏列表
     */
    public void setLike( boolean isLike){
        this.mIsLike = isLike;
    }

    /**
     * After init this reloads page 1; if a request is already running, the reload is dropped by
     * the mIsRequesting guard.
     */
    public void setCategory( int categoryId){
        this.mCategoryId = categoryId;
        if( mIsInit){
            requestMusicList( 1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.taopai_music_page;
    }

    @Override
    public void initData() {
        // The liked list always loads, but a category list loads only once an id is known; mIsInit
        // is set either way so a later setCategory triggers the load.
        if( mIsLike){
            requestMusicList( 1);
        }else{
            if( mCategoryId != -1){
                requestMusicList( 1);
            }
        }
        mIsInit = true;
    }

    public void refreshData(){
        if( !mIsInit){
            return;
        }
        if( mIsLike){
            requestMusicList( 1);
        }else{
            if( mCategoryId != -1){
                requestMusicList( 1);
            }
        }
    }

    @Override
    public void lazyInitView(@Nullable View rootView, @Nullable Bundle savedInstanceState) {
        // Without arguments nothing is set up, leaving the views, adapter and data service null.
        if(getArguments() == null){
            return;
        }

        // These params feed the adapter, the channel id for category requests, routing and
        // tracking.
        params = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");

        mRecyclerView = rootView.findViewById(R.id.music_page_recycleview);
        mEmptyView = rootView.findViewById( R.id.empty_view);
        mMusicAdapter = new MusicListAdapter( params, MusicListAdapter.TYPE_MUSIC);
        mMusicAdapter.setSelectedListener( mMusicSelectListener);
        mMusicAdapter.setOnLikeListener( mLikeClickListener);
        // The cast relies on the layout giving the recycler a LinearLayoutManager; it is used for
        // the end-of-list check.
        mListLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        mRecyclerView.setAdapter( mMusicAdapter);
        mRecyclerView.addOnScrollListener( mScrollListener);
        // With no animator, the frequent notifyItemChanged calls redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        mDataService = DataService.newInstance( getContext());
        helper = new TrackRecyclerViewHelper( mMusicAdapter, mListLayoutManager, mRecyclerView);
    }

    public MtopRequestListener<MusicListLikeModel> mLikeListRequestListener = new MtopRequestListener<MusicListLikeModel>() {
        @Override
        public void onSuccess(MusicListLikeModel result) {
            mCurrentPage = result.pageNo;
            mTotalPage = result.maxPage;
            // Page 1 means a fresh list, so playback stops and the selection is cleared because
            // old positions no longer match the rows.
            if( mCurrentPage == 1){
                stopPlayer();
                mSelectMusic = null;
                mSelectPosition = -1;
                mRecyclerView.scrollToPosition( 0);
                mMusicAdapter.updateMusics( result.model);
            }else{
                mMusicAdapter.addMusics( result.model);
            }
            mIsRequesting = false;
            refreshEmptyView();
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
            mIsRequesting = false;
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
            mIsRequesting = false;
        }
    };

    /**
     * For example, category 5 page 2 goes to getMusic2ItemList(5, 2, channel); a call made while
     * another is running is silently ignored.
     */
    private void requestMusicList( int pageNo){
        if( mIsRequesting){
            return;
        }
        mIsRequesting = true;
        if( mIsLike){
            mDataService.getMusicLikeItemList(mLikeListRequestListener, pageNo, 1);
        }else{
            // Success and failure both come back through the subscription and both clear
            // mIsRequesting.
            mDataService.getMusic2ItemList(mCategoryId, pageNo, ChannelCodeUtil.getMusicChannelId( params))
                    .subscribe(this::onMusicListResponse, this::onMusicListFailure);
        }
    }

    /**
     * Handles the category list the same way as the like-list listener, reading currentPage,
     * totalPage and module instead.
     */
    private void onMusicListResponse(MusicListTagModel result){
        mCurrentPage = result.currentPage;
        mTotalPage = result.totalPage;
        if( mCurrentPage == 1){
            stopPlayer();
            mSelectMusic = null;
            mSelectPosition = -1;
            mRecyclerView.scrollToPosition( 0);
            mMusicAdapter.updateMusics( result.module);
        }else{
            mMusicAdapter.addMusics( result.module);
        }

        mIsRequesting = false;
        refreshEmptyView();
    }

    private void onMusicListFailure(Throwable thr){
        onRequestFailure();
        mIsRequesting = false;
    }

    public OnMusicSelectListener mMusicSelectListener = new OnMusicSelectListener(){

        @Override
        public void itemSelected(int position, MusicInfo musicInfo) {
            // Playback is stopped first so the old track never keeps playing over a new selection.
            stopPlayer();
            // Tapping the selected row again deselects it; tapping another row resets the previous
            // one, marks the new one with state 1 and starts the URL lookup.
            if( mSelectPosition == position){
                mSelectPosition = -1;
                mSelectMusic = null;
                musicInfo.selected = false;
                musicInfo.state = 0;
                mMusicAdapter.notifyItemChanged( position);
            }else{
                if( mSelectPosition != -1){
                    mMusicAdapter.getItem( mSelectPosition).selected = false;
                    mMusicAdapter.getItem( mSelectPosition).state = 0;
                    mMusicAdapter.notifyItemChanged( mSelectPosition);
                }

                musicInfo.selected = true;
                musicInfo.state = 1;
                mMusicAdapter.notifyItemChanged( position);
                mSelectPosition = position;
                mSelectMusic = musicInfo;
                getMusicUrl();
            }
        }

        @Override
        public void musicSelected(int position, MusicInfo musicInfo) {
            // In the new workflow the pick is passed to the controller's next step; otherwise it
            // goes back as the activity result and the activity finishes.
            if (OrangeUtil.useNewWorkflow(params.bizScene, getContext().getApplicationContext())
                    && TPControllerInstance.getInstance(getActivity()).hasScene()) {
                Bundle result = new Bundle();
                result.putSerializable("music_info", musicInfo);
                result.putString("selected_category_name", categoryName);
                TPControllerInstance.getInstance(getActivity()).next(result, "musicRecord");
            } else {
                Intent intent = new Intent();
                intent.putExtra( "music_info", musicInfo);
                intent.putExtra( "selected_category_name", categoryName);
                getActivity().setResult( Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

    };

    public OnLikeClickListener mLikeClickListener = new OnLikeClickListener() {
        @Override
        public void onLikeClick(int pos, final MusicInfo info) {
            // The listener carries the row's info and position so the response updates that same
            // row.
            LikeRequestListener listener = new LikeRequestListener(info, pos);
            if( info.hasLike){
                mDataService.doMusicUnlike( listener, info.musicId, info.type);
            }else{
                mDataService.doMusicLike( listener, info.musicId, info.type);
            }
            // The tracking flag is read before the server answers: "1" when liking and "0" when
            // unliking.
            TPUTUtil.SelectMusic.musicFavorClicked(info.musicId, categoryName, info.hasLike ? "0" : "1", params);
        }
    };

    /**
     * The toast is only shown while attached (context non-null), but the empty view is refreshed
     * either way.
     */
    private void onRequestFailure(){
        Context context = getContext();
        if(context != null){
            Toast.makeText( context, R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }
        refreshEmptyView();
    }

    private void getMusicUrl(){
        if( mSelectMusic == null){
            return;
        }
        // A cached URL skips the request; otherwise the response is applied only if the same
        // object is still selected.
        if( mMusicUrlMap.containsKey( mSelectMusic.musicId)){
            mSelectMusic.url = mMusicUrlMap.get( mSelectMusic.musicId);
            downLoadMp3File();
        }else{
            final MusicInfo target = mSelectMusic;
            mDataService.getMusicUrl( mSelectMusic.musicId, mSelectMusic.type)
                    .subscribe( data -> {
                        if( target == mSelectMusic){
                            onMusicUrlResponse( data);
                        }
                    }, this::onMusicUrlFailure);
        }
    }

    private void onMusicUrlResponse(MusicUrlModel result){
        // The user may have deselected while the request ran; then there is nothing to update.
        if( mSelectMusic == null || mSelectPosition == -1){
            return;
        }
        // An empty URL or id gets a toast and is neither cached nor downloaded.
        if( TextUtils.isEmpty(result.url) || TextUtils.isEmpty( mSelectMusic.musicId)){
            Toast.makeText( getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
        }else{
            mSelectMusic.url = result.url;
            mMusicUrlMap.put( mSelectMusic.musicId, result.url);
            downLoadMp3File();
        }
    }

    private void onMusicUrlFailure(Throwable thr){
        onRequestFailure();
    }

    /**
     * Toggles hasLike for one row, but only when the server reports result true.
     */
    public class LikeRequestListener implements MtopRequestListener<MusicLikeModel>{

        public MusicInfo musicInfo;
        public int position;

        public LikeRequestListener( MusicInfo info, int pos){
            this.musicInfo = info;
            this.position = pos;
        }

        @Override
        public void onSuccess(MusicLikeModel result) {
            if( result.result){
                musicInfo.hasLike = !musicInfo.hasLike;
                // In a category list the row is just redrawn; in the liked list an unliked item is
                // removed by object, not by position.
                if( !mIsLike){
                    mMusicAdapter.notifyItemChanged( position);
                }else{
                    if( !musicInfo.hasLike){
                        mMusicAdapter.removeMusic( musicInfo);
                    }
                }
            }else{
                onRequestFailure();
            }
            // Removing a row can empty the list, so the empty view is rechecked.
            refreshEmptyView();
        }

        @Override
        public void onFailure(MtopResponse response) {
            onRequestFailure();
        }

        @Override
        public void onSystemFailure(MtopResponse response) {
            onRequestFailure();
        }
    };

    /**
     * Shows the placeholder only when the adapter holds zero items.
     */
    private void refreshEmptyView(){
        if( mMusicAdapter.getItemCount() == 0){
            showEmptyView();
        }else{
            hideEmptyView();
        }
    }

    private void showEmptyView(){
        mEmptyView.setVisibility( View.VISIBLE);
    }

    private void hideEmptyView(){
        mEmptyView.setVisibility( View.GONE);
    }

    private void downLoadMp3File(){
        // The selection is captured now so the callbacks can tell whether it changed during the
        // download.
        final MusicInfo musicInfo = mSelectMusic;

        catalog.getCache().addFileToCache(7, musicInfo.musicId, musicInfo.url).subscribe((file, t) -> {
            // The subscriber receives either a file or an error; a non-null file counts as
            // success.
            if ( null != file){
                onMusicDownloadSuccess(musicInfo, file);
            } else {
                onMusicDownloadFailure(musicInfo, t);
            }
        });
    }

    private void onMusicDownloadSuccess(MusicInfo musicInfo, File file){
        // Drops the result if the selection was cleared or moved to other music while downloading.
        if( mSelectMusic == null || mSelectPosition == -1 || musicInfo != mSelectMusic){
            return;
        }
        // State 2 marks the row as downloaded; the file is then played, tagged with the row
        // position.
        mSelectMusic.state = 2;
        mSelectMusic.filePath = file.getAbsolutePath();
        mMusicAdapter.notifyItemChanged( mSelectPosition);
        MusicPlayManager.getInstance().playAudio( mSelectMusic.filePath, false, mSelectPosition);
    }

    private void onMusicDownloadFailure(MusicInfo musicInfo, Throwable throwable){
        // Only failures for the current selection are reported.
        if( musicInfo != mSelectMusic){
            return;
        }
        Toast.makeText( getContext(), R.string.tp_loaddata_error_tip, Toast.LENGTH_SHORT).show();
    }

    public void resetPlayState(){
        // Clears the selection only while the row is still marked selected, and redraws it before
        // the fields are reset.
        if( mSelectMusic != null && mSelectPosition != -1 && mSelectMusic.selected){
            mSelectMusic.selected = false;
            mSelectMusic.state = 0;
            mMusicAdapter.notifyItemChanged( mSelectPosition);
            mSelectPosition = -1;
            mSelectMusic = null;
        }
    }

    private void stopPlayer(){
        // Resets the shared player only when it is playing.
        if( MusicPlayManager.getInstance().isPlaying()){
            MusicPlayManager.getInstance().resetVideo();
        }
    }

    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops, exposure is tracked, and if the last item is visible the next
            // page loads. For example, page 2 of 3 requests page 3, and nothing more is requested
            // once the current page equals the total.
            if( newState == RecyclerView.SCROLL_STATE_IDLE){
                if( helper != null){
                    helper.trackExposureOfItemWhenIDLE();
                }
                if( mListLayoutManager.findLastVisibleItemPosition() == mListLayoutManager.getItemCount() - 1){
                    if( mIsRequesting){
                        return;
                    }
                    if( mCurrentPage < mTotalPage){
                        requestMusicList( mCurrentPage + 1);
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        // The selected row is reset before playback stops, then the superclass runs.
        resetPlayState();
        stopPlayer();
        super.onPause();
    }

    /**
     * Maps music id to URL for the fragment's lifetime so reselecting a track skips the URL
     * request.
     */
    public HashMap<String,String> mMusicUrlMap = new HashMap<String,String>();
}
