/*
 * Coordinates a horizontal timeline strip with a preview player and a shared DataContext. attach
 * must run first: it reads limits from config and the launch URI, loads video covers, builds the
 * RecyclerView and starts the PreviewTicker, then registers a goods filter and observers. Position
 * lives in package-visible fields shared with the helper classes: currentProgress comes from the
 * scroll offset at 1000 ms per frameWidth pixels, while currentTime is advanced by the ticker or
 * by player callbacks. Goods cards are placed at the current progress under count, overlap and
 * minimum-duration rules, and clip reordering is published back through DataContext as a new media
 * map.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.AppResources;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.VideoThumbnailLoader;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel.MediaModel;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectHost;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.PreviewModel;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.VideoMaterial;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.view.TimeLineRecyclerView;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.UmiConfig;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频轴
 */

public class TimeLineController implements DataContext.ItemFilter {

    /////////////// 对外开放的事件监听
    public interface TimeLineClickListener {
        void onTimeLineClick(int position, int action);
    }

    public interface GoodsChangeListener {
        void onGoodsChanged(int position, GoodsInfo goods);
    }

    public interface SpaceAvailableListener {
        void onSpaceAvailable(boolean available);
    }
    //////////////

    private static final String PARAM_MAX_GOODS_CARD_COUNT = "max_goods_card_count";
    private static final String PARAM_MIN_GOODS_CARD_DURATION = "min_goods_card_duration";
    private static final String PARAM_SCENE = "scene";
    private static final String SCENE_RELATED_GOODS = "relatedGoods";
    
    /**
     * Stays 0 until insertGoods sets it to 1; a change invalidates the timeline view.
     */
    private int viewMode = 0;
    /**
     * Main-looper handler that runs PreviewTicker; setupView and release remove all its callbacks.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    LiteEffectHost player;
    RecyclerView timeLineView;
    TimeLineAdapter adapter;
    PreviewModel previewModel;
    private Context mContext;
    private DataContext dataContext;
    private GoodsChangeListener goodsListener;
    SpaceAvailableListener spaceListener;
    private List<TimeLineClickListener> clickListeners = new ArrayList<>();
    /**
     * Pixels per second of timeline, set to one twelfth of the screen width; e.g. 1080 px gives
     * 90.
     */
    private int frameWidth;
    private int  maxGoodsCount;
    private int minGoodsDuration;
    private boolean relatedGoodsScene;

    //视频轴组件播放相关状态，用于相互通讯
    long currentProgress;
    boolean playing;
    long lastFrameTime;
    /**
     * Playback time in ms; it can run ahead of currentProgress until seekToTime scrolls by the
     * difference.
     */
    long currentTime = 0;
    /**
     * Tick period in ms, 1000/frameWidth + 1, so each tick covers about one pixel; e.g. frameWidth
     * 90 gives 12 ms, or 1.08 px per tick.
     */
    int frameInterval;

    //第一次回调不回调
    boolean firstUpdateDone;
    /**
     * Set on the first onPreviewTimeChanged, which also turns playing on that one time.
     */
    private boolean started;

    private TimeLineDataManager timelineData;

    public TimeLineController() {
        timelineData = new TimeLineDataManager(this);
    }

    /**
     * 读取进页面参数
     */
    private void readIntentParams(Activity activity) {

        // Returning here skips the config defaults too, leaving both goods limits at 0.
        if (activity == null || activity.getIntent() == null) {
            return;
        }

        // Config values are read first; non-empty URI query parameters override them.
        setMaxGoodsCount(UmiConfig.getMaxGoodsCardCount());

        setMinGoodsDuration(UmiConfig.getMinGoodsCardDuration());

        if (activity.getIntent().getStringExtra("uri") != null) {
            Uri uri = Uri.parse(activity.getIntent().getStringExtra("uri"));

            this.relatedGoodsScene = TextUtils.equals(SCENE_RELATED_GOODS, uri.getQueryParameter(PARAM_SCENE));

            String maxGoodsCount = uri.getQueryParameter(PARAM_MAX_GOODS_CARD_COUNT);
            String minGoodsDuration = uri.getQueryParameter(PARAM_MIN_GOODS_CARD_DURATION);

            if (!TextUtils.isEmpty(maxGoodsCount)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric value, and
                // nothing here catches it.
                setMaxGoodsCount(Integer.parseInt(maxGoodsCount));
            }

            if (!TextUtils.isEmpty(minGoodsDuration)) {
                setMinGoodsDuration(Integer.parseInt(minGoodsDuration));
            }
        }
    }


    /**
     * These observers are created with the controller and registered with DataContext in attach.
     */
    public ChangeListener<Map<LayerObject, MediaModel>> mediaModelsObserver = new MediaModelChangeListener(this);
    public ChangeListener<Map<LayerObject, String>> textObserver = new TextChangeListener(this);
    public ChangeListener<List<DataContext.Good>> goodsObserver = new GoodsDataObserver(this);


    //加载封面图
    private void loadCovers(Activity activity) {
        Collection<MediaModel> mediaModels = player.getEffectModel().mediaModels;
        // With no media models, the existing thumbnail cache is left as it is.
        if (mediaModels == null) {
            return;
        }

        getTimelineData().clearThumbnailCache();

        for (MediaModel mediaModel : mediaModels) {
            // Only video models get a cover; images are skipped.
            if (!mediaModel.isVideo) {
                continue;
            }

            String firstFramePath;
            // A model with a negative id uses the intent's coverImage when one is given; otherwise
            // the cover comes from the thumbnail URI built from the id.
            if (mediaModel.id < 0 && activity.getIntent() != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("coverImage"))) {
                firstFramePath = activity.getIntent().getStringExtra("coverImage");
            } else {
                firstFramePath = VideoThumbnailLoader.getVideoThumbnailUri(mediaModel.id, 1).toString();
            }
            com.taobao.phenix.g.b.ajz().qp(firstFramePath)
                    .b(new CoverLoadCallback(this, mediaModel)).ajO();
        }
    }


    private void setupView(FrameLayout container) {
        frameWidth = ScreenUtils2.getScreenWidth(mContext) / 12;
        // Previous views are removed, so calling attach again rebuilds the strip instead of
        // stacking a second one.
        container.removeAllViews();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        container.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        timeLineView = new TimeLineRecyclerView(mContext);
        timeLineView.setLayoutManager(new TimeLineRecyclerView.TimeLineLayoutManager(mContext, LinearLayout.HORIZONTAL, false));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(timeLineView, layoutParams);

        adapter = new TimeLineAdapter(mContext, this, timelineData.getFrames());

        timeLineView.setAdapter(adapter);
        timeLineView.addOnScrollListener(new TimeLineScrollListener(this));

        // Relies on frameWidth being non-zero; a screen narrower than 12 px would make this
        // division throw.
        frameInterval = (1000 / frameWidth) + 1;

        // Clearing all pending messages first leaves only the new ticker running when setupView
        // runs again.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new PreviewTicker(this), frameInterval);
    }


    /**
     * 局部 UI 变化
     */
    public void updateLayout(int start, int end) {
        adapter.onLayoutChanged(start, end);
        timeLineView.invalidate();
    }

    public void notifyTimeLineClick(int position, int action) {
        if (clickListeners.size() == 0) {
            return;
        }
        // Action -1 clears the preview before listeners run, so they see no preview model.
        if (action == -1) {
            timeLineView.invalidate();
            previewModel = null;
        }
        // The listener list is guarded by this, as in addClickListener and release.
        synchronized (this) {
            for (TimeLineClickListener listener : clickListeners) {
                listener.onTimeLineClick(position, action);
            }
        }
    }

    /**
     * 恢复选中状态
     */
    public void resetSelection() {
        adapter.onRefresh();
    }

    public TimeLineDataManager getTimelineData() {
        return timelineData;
    }

    public int getViewMode() {
        return viewMode;
    }

    public int getMinGoodsDuration() {
        return minGoodsDuration;
    }

    public int getMaxGoodsCount() {
        return maxGoodsCount;
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
        timeLineView.invalidate();

        //增加在空白处点击重置选中状态
        timeLineView.getRootView().setOnTouchListener(new TimeLineTouchListener(this));
        restorePreview();
    }

    /**
     * 当前progress
     *
     */
    public long getCurrentProgress() {
        return currentProgress;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    /**
     * 获取总时长
     */
    public long getTotalDuration() {
        return player.getTotalDuration();
    }

    //获取progress上的材料
    public VideoMaterial getVideoMaterialAtProgress() {
        SparseArray<VideoMaterial> videoMaterials = timelineData.getVideoMaterials();
        if (videoMaterials == null) {
            return null;
        }
        long progress = getCurrentProgress();
        // Keys 0 to size-1 are read as positions, so the materials are taken to be keyed
        // consecutively from 0. Both bounds are inclusive, so a progress equal to a shared
        // boundary matches the earlier material.
        for (int i = 0; i < videoMaterials.size(); i++) {
            VideoMaterial current = videoMaterials.get(i);
            if (progress >= current.startTime && progress <= current.endTime) {
                return current;
            }
        }
        return null;
    }

    /**
     * 获取距离左侧的偏移量
     */
    public int getScrollOffset() {
        // Child 1 gives the scroll position: its x is shifted by the width of the frames before
        // it, and half the view width is added to measure at the center. E.g. position 5, x −30,
        // frameWidth 90, width 1080: 30 + 360 + 540 = 930 px.
        View child = timeLineView.getChildAt(1);
        if (child == null) {
            return 0;
        }
        int pos = timeLineView.getChildAdapterPosition(child);
        int offset = -(int)(child.getX() - (pos - 1) * frameWidth);
        offset += timeLineView.getWidth() / 2;
        return offset;
    }

    public long getScrollProgress() {
        // Uses 1000 ms per frameWidth pixels with integer division; e.g. 930 px at 90 px/s gives
        // 10333 ms.
        return 1000 * getScrollOffset() / frameWidth;
    }

    public GoodsInfo getGoodsAtProgress() {
        long progress = getCurrentProgress();
        List<GoodsInfo> goodsInfoList = getTimelineData().getSortedGoods();
        for (GoodsInfo goodsInfo : goodsInfoList) {
            // The interval is half-open, so a card ending exactly at progress does not match and a
            // card starting there can.
            if (progress >= goodsInfo.startTime && progress < goodsInfo.endTime) {
                return goodsInfo;
            }
        }
        return null;
    }

    /**
     * 计算剩余可用时长
     */
    public long getRemainingSpace() {
        long progress = getCurrentProgress();
        List<GoodsInfo> goodsInfoList = getTimelineData().getSortedGoods();
        long nextStart = getTotalDuration();
        // Returns 0 inside a card; otherwise it gives the gap to the first card starting at or
        // after progress, or to the total duration. E.g. progress 3000 with cards [1000,2000) and
        // [6000,8000) gives 3000. The break treats the list as ordered by start.
        for (GoodsInfo goodsInfo : goodsInfoList) {
            if (progress >= goodsInfo.startTime && progress < goodsInfo.endTime) {
                //正处于某个商品中
                return 0;
            }
            if (goodsInfo.startTime >= progress) {
                nextStart = goodsInfo.startTime;
                break;
            }
        }
        return nextStart - progress;
    }

    /**
     * 非1000整数尾帧偏移量
     */
    public int getTailOffset() {
        // Negative pixel width of the unused part of the last one-second frame; e.g. total 12300
        // ms at 90 px gives (300−1000)·90/1000 = −63 px, and a whole-second total gives 0.
        return getTotalDuration() % 1000 == 0 ? 0 : (int) ((getTotalDuration() % 1000 - 1000) * getFrameWidth() / 1000f);
    }

    public void notifyGoodsChanged(int index, GoodsInfo goods) {
        if (goodsListener != null) {
            goodsListener.onGoodsChanged(index, goods);
        }
    }

    ///////////////////////////////////////////////////

    //外部API入口

    ///////////////////////////////////////////////////

    public void attach(FrameLayout container, LiteEffectHost player, DataContext dataContext) {
        this.player = player;
        this.mContext = container.getContext();
        this.dataContext = dataContext;
        readIntentParams((Activity) mContext);
        loadCovers((Activity) mContext);
        setupView(container);
        //注册数据监听器
        dataContext.addFilter(DataContext.Good.class, this);

        dataContext.goods.addObserver(goodsObserver);
        dataContext.mediaByClip.addObserver(mediaModelsObserver);
        dataContext.textByClip.addObserver(textObserver);
    }

    public void setGoodsListener(GoodsChangeListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    public void setSpaceListener(SpaceAvailableListener spaceListener) {
        this.spaceListener = spaceListener;
    }

    public void addClickListener(TimeLineClickListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this) {
            clickListeners.add(listener);
        }
    }



    /**
     * 静默模式
     */
    public void setPreview(PreviewModel model, boolean play) {
        // A null model clears the preview and does nothing else.
        this.previewModel = model;
        if (this.previewModel != null) {
            seekToTime(true, this.previewModel.startTime);
            // isHasPreviewEnd is reset after switchPlaying because switchPlaying marks the preview
            // ended whenever the playing state changes.
            switchPlaying(play);
            if (play) {
                this.previewModel.isHasPreviewEnd = false;
            }
        }
    }

    final void restorePreview() {
        if (previewModel != null) {
            setPreview(previewModel, true);
        }
    }

    /**
     * 标记预览结束
     */
    final void markPreviewEnd() {
        if (previewModel != null && !previewModel.isHasPreviewEnd) {
            previewModel.isHasPreviewEnd = true;
        }
    }


    /**
     * 视频顺序变化
     *
     * @param changeSet 变化下标表(0-1，1-0)
     */
    public void reorderMaterials(Map<Integer, Integer> changeSet) {
        // changeSet maps old index to new index. The first loop only checks whether any entry
        // actually moves. The second records, per new index, the media now at each old index. The
        // third gives each old-index layer the media bound for that slot and stamps the index. The
        // result is then published through setMediaByClip.
        SparseArray<VideoMaterial> videoMaterials = getTimelineData().getVideoMaterials();

        if (videoMaterials == null || videoMaterials.size() == 0) {
            return;
        }

        int doChangeCount = 0;
        for (int from : changeSet.keySet()) {
            int to = changeSet.get(from);
            if (from == to) {
                continue;
            }
            doChangeCount++;
        }
        if (doChangeCount == 0) {
            Log.e("POSITION", "位置没变，无需处理");
            return;
        }


        Map<Integer, MediaModel> posMediaModels = new HashMap<>();

        for (int from : changeSet.keySet()) {
            // Each key must be an existing material index; a missing key returns null here and the
            // field access throws.
            VideoMaterial material = videoMaterials.get(from);
            MediaModel mediaModel = dataContext.mediaByClip.get(material.mediaObject);
            posMediaModels.put(changeSet.get(from), mediaModel);
        }


        Map<LayerObject, MediaModel> update = new HashMap<>();
        for (int from : changeSet.keySet()) {
            LayerObject mediaObject = videoMaterials.get(from).mediaObject;
            // E.g. {0→1, 1→0} with media A at 0 and B at 1: posMediaModels is {1:A, 0:B}, so layer
            // 0 gets B (index 0) and layer 1 gets A (index 1).
            MediaModel mediaModel = posMediaModels.get(from);
            // A key that is not also a target index has no entry, and its layer is left out of the
            // update.
            if (mediaModel != null) {
                mediaModel.index = from;
                update.put(mediaObject, mediaModel);
            }
        }

        dataContext.setMediaByClip(update);

    }


    @Override
    public boolean accept(Object data) {
        // The cast relies on attach registering this filter only for DataContext.Good. The result
        // is the inverse of a successful insert: true means the good was not placed.
        return addGoodFromData((DataContext.Good) data);
    }

    /**
     * 插卡规则
     */
    public GoodsInfo insertGoods(GoodsInfo goodsInfo) {
        if (goodsInfo == null) {
            return null;
        }

        // The card starts at the current scroll progress. It is then checked for the count limit
        // (with a toast), for starting inside an existing card, and, over a video material, for
        // enough free space.
        goodsInfo.startTime = getCurrentProgress();
        List<GoodsInfo> goods = getTimelineData().getGoods();
        //超过限制数量
        if (getTimelineData().getTotalGoodNum() + goodsInfo.goodNum > getMaxGoodsCount()) {
            showToast(mContext.getString(AppResources.StringIds.str_template_timeline_maxgoodstip, getMaxGoodsCount()));
            return null;
        }

        for (GoodsInfo goods1 : goods) {
            if (goodsInfo.startTime >= goods1.startTime && goodsInfo.startTime < goods1.endTime) {
                return null;
            }
        }

        // 确保视频空间不重叠
        VideoMaterial videoMaterial = getVideoMaterialAtProgress();
        long space = getRemainingSpace();
        // With no material under progress, endTime keeps the value the GoodsInfo was built with.
        if (videoMaterial != null) {
            if (space < getMinGoodsDuration()) {
                return null;
            }
            // Outside the related-goods scene, the card extends to the material's end when that
            // tail fits the free space and meets the minimum; otherwise it lasts exactly the
            // minimum. E.g. min 2000, start 3000, material end 6000: space 4000 gives end 6000;
            // space 2500 gives end 5000.
            if (!relatedGoodsScene && videoMaterial.endTime - goodsInfo.startTime <= space && videoMaterial.endTime - goodsInfo.startTime >= getMinGoodsDuration()) {
                goodsInfo.endTime = videoMaterial.endTime;
            } else {
                goodsInfo.endTime = goodsInfo.startTime + getMinGoodsDuration();
            }
        }


        goods.add(goodsInfo);
        getTimelineData().getSortedGoodsOrRebuild(true);

        setViewMode(1);

        // The new card is previewed and played from its start at once.
        setPreview(goodsInfo, true);

        return goodsInfo;
    }

    /**
     * 设置当前时间，按需同步到Player，并滚动视频轴到该时间
     */
    public void seekToTime(boolean toPlayer, long time) {
        this.currentTime = time;
        if (toPlayer) {
            player.seekTo(currentTime);
        }
        // Progress is read before scrolling, so the delta is taken from the old position; e.g.
        // time 5000, progress 4000, frameWidth 90 scrolls 90 px. The scroll then updates
        // currentProgress through TimeLineScrollListener.
        long currentProgress = getCurrentProgress();
        int scrollOffset = (int) (frameWidth * (time - currentProgress) / 1000);
        timeLineView.scrollBy(scrollOffset, 0);
    }


    public void onPreviewTimeChanged(long time) {
        // The first player time report turns playing on once, so the ticker starts advancing time.
        if (!started) {
            playing = true;
            started = true;
        }
        if (time < currentProgress) {
            Log.e("TimeLineCenter", "onPreviewTimeChanged<mCurProgressTimeMS" + " time：" + (time - currentProgress) + " dis:" + (time - currentProgress) * frameWidth / 1000f);
        }
        // Resetting lastFrameTime makes the ticker's elapsed-time addition start from this
        // reported time.
        lastFrameTime = System.currentTimeMillis();
        this.currentTime = time;
    }


    public boolean addGoodFromData(DataContext.Good dataGood) {
        // On success, the placed start and end are copied back to the data good and false is
        // returned; a refused insert returns true.
        GoodsInfo goodsInfo = insertGoods(new GoodsInfo(dataGood));
        if (goodsInfo != null) {
            dataGood.startTime = goodsInfo.startTime;
            dataGood.endTime = goodsInfo.endTime;
            return false;
        }
        return true;
    }

    public void switchPlaying(boolean start) {
        // Returns early when the state already matches, so the preview is marked ended only on a
        // real toggle.
        if (playing == start) {
            return;
        }
        markPreviewEnd();

        playing = start;
        if (playing) {
            // 开始播放
            player.startPreview();
        } else {
            // 暂停播放
            player.stopPreview2();
        }
    }

    public void setPlaying(boolean playing) {
        // Sets only the flag; the player is not started or stopped and the preview is untouched.
        this.playing = playing;
    }

    public void setViewMode(int mode) {
        if (viewMode == mode) {
            return;
        }
        viewMode = mode;
        timeLineView.invalidate();
    }

    public void setMinGoodsDuration(int minGoodsDuration) {
        this.minGoodsDuration = minGoodsDuration;
    }

    public void setMaxGoodsCount(int maxGoodsCount) {
        this.maxGoodsCount = maxGoodsCount;
    }

    /**
     * 图片素材返回"0"，其他返回"1"
     */
    public String getMaterialType(int index) {
        try {
            SparseArray<VideoMaterial> materials = getTimelineData().getVideoMaterials();
            VideoMaterial videoMaterial = materials.get(index);
            return videoMaterial.mediaObject.getContent().bindDataType == LiteEffectController.BindDataType.IMAGE ? "0" : "1";
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "1";
    }

    public Context getContext() {
        return mContext;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void onPrepared() {
        List<LayerObject> clips = player.getClips();
        // Passes true here, while the media change listener passes false; the overlay texts are
        // loaded after the clips.
        getTimelineData().buildVideoMaterials(clips, true);

        List<LayerObject> textObjects = player.getOverlayClips();
        getTimelineData().updateFlowerTextsFromEffects(textObjects);
    }

    public void release() {
        synchronized (this) {
            clickListeners.clear();
        }
        // Removes every handler callback, which stops the PreviewTicker.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void showToast(String text) {
        // Uses timeLineView's context, so it needs attach to have run.
        Toast.makeText(timeLineView.getContext(), text, Toast.LENGTH_SHORT).show();
    }





}
