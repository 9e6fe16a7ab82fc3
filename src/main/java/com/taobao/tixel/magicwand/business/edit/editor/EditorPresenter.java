/*
 * Drives the editing screen's timeline: it builds the main clip track either from freshly chosen
 * media (mFrom 1) or from a saved draft (mFrom 2), mirrors each clip into TrackManager, and keeps
 * EditorView's thumbnails, split sliders and child tracks in step with the native editor held by
 * MarvelBox. Thumbnails are generated one media path at a time from a queue, and each finished
 * generation starts the next. Times are microseconds, while view positions are fractions of the
 * total duration read from mEditCallback, so that total is read after the editor changes. Split,
 * delete, speed and transition edits end by refreshing thumbnails and re-laying split sliders.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.marvel.java.ResourceInspector;
import com.alibaba.marvel.java.ScaleType;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.draft.CoreDraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftAction;
import com.taobao.tixel.magicwand.business.draft.DraftManager;
import com.taobao.tixel.magicwand.business.draft.ExtraDraftAction;
import com.taobao.tixel.magicwand.business.draft.MarvelDraft;
import com.taobao.tixel.magicwand.business.draft.MarvelDraftAction;
import com.taobao.tixel.magicwand.business.edit.BaseData;
import com.taobao.tixel.magicwand.business.edit.ClipInfo;
import com.taobao.tixel.magicwand.business.edit.EditorHelper;
import com.taobao.tixel.magicwand.business.edit.OnEditCallback;
import com.taobao.tixel.magicwand.business.edit.TrackManager;
import com.taobao.tixel.magicwand.business.edit.filter.FilterData;
import com.taobao.tixel.magicwand.business.edit.music.MusicData;
import com.taobao.tixel.magicwand.business.edit.music.MusicTrackInfo;
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData;
import com.taobao.tixel.magicwand.business.edit.track.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.track.FilterTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.StickerTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.WordTrackInfo;
import com.taobao.tixel.magicwand.business.edit.track.childtrack.ChildTrackPresenter;
import com.taobao.tixel.magicwand.business.edit.transfer.TransferData;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class EditorPresenter extends BasePresenter implements EditorView.OnEditorTrackViewCallback {
    public MarvelBox mMarvelBox;
    public OnEditCallback mEditCallback;
    public EditorView mEditorView;
    /**
     * Chooses how initData fills the timeline: 1 adds mMediaPathList as new clips, 2 restores
     * mDraftId; any other value loads nothing.
     */
    public int mFrom;
    public List<String> mMediaPathList;
    public String mDraftId;
    public TrackManager mTrackManager;

    /**
     * Zoom-dependent factor set from the scale in onScaleChange; getThumbScrollViewWidth
     * multiplies THUMB_WIDTH by it for each second of duration.
     */
    public float mCurFps = 1;
    /**
     * Set to true by export right after its own save, so any later saveDraft call returns at once.
     */
    public boolean mHasSaveDraft = false; // 避免重复保存

    /**
     * Current child-track action, -1 when none; isNeedShowBubble treats 3 as text editing and 5 as
     * sticker editing. Set in showChildTrack and reset in showChildTrackMinView.
     */
    public int mCurEditAction = -1;

    /**
     * Queue of media paths still waiting for thumbnails; tryGenerateFrame takes them from the
     * front in insertion order.
     */
    public final LinkedList<String> mMediaFramePathList = new LinkedList<>();
    /**
     * True while one path's thumbnails are being generated, so only one generation runs at a time.
     */
    public boolean mIsGenerateFrameing;

    public EditorPresenter(Context context, MarvelBox marvelBox, int from, List<String> mediaPathList, String draftId, OnEditCallback editCallback) {
        super(context);

        mEditCallback = editCallback;
        mMarvelBox = marvelBox;
        mMarvelBox.meEditor.setCanvasScaleType(ScaleType.kCenterCrop);

        mFrom = from;
        mMediaPathList = mediaPathList;
        mDraftId = draftId;

        // The view receives this presenter as its track callback, so drags, clicks and zoom come
        // back to the overrides below.
        mEditorView = new EditorView(context, this);
        mTrackManager = new TrackManager(mMarvelBox);
    }

    @Override
    public View getView() {
        return mEditorView;
    }

    @Override
    public void onCreate() {
        initData();
    }

    /**
     * Saves with no listener before marking the draft saved, because saveDraft is a no-op once the
     * flag is set. The export page gets the first media path as background, or an empty string
     * when there is none.
     */
    public void export() {
        saveDraft(null);
        mHasSaveDraft = true;

        String bgImagePath = "";
        if (mMediaPathList != null && !mMediaPathList.isEmpty()) {
            bgImagePath = mMediaPathList.get(0);
        }
        NavigateHelper.toExportActivity(mContext, mMarvelBox.getId(), bgImagePath);
    }


    public final void initData() {
        switch (mFrom) {
            case 1: {
                addMediaToProject();
                break;
            }
            case 2: {
                loadFromDraft();
                break;
            }
        }
    }

    /**
     * Clips are appended in list order, so each clip's offset equals the total duration before it.
     * The thumbnail strip is sized once after every path has been added.
     */
    public final void addMediaToProject() {
        for (String path : mMediaPathList) {
            addMediaToEditor(path);
            mMediaFramePathList.add(path);
        }
        mEditorView.setThumbViewByDurationUs(mEditCallback.getTotalDurationUs());
        tryGenerateFrame();
    }

    /**
     * The path list is rebuilt from the draft's main-track sources inside the query callback. If
     * the draft has no such sources, the activity is finished and an error toast is shown.
     */
    public final void loadFromDraft() {
        mMediaPathList = new ArrayList<>();
        DraftManager.getInstance().queryDraft(mDraftId, (draft, list) -> {
            List<MarvelDraft.FileSource> fileSourceList = EditorHelper.getSortMainTrackSourceList(draft);
            if (fileSourceList == null || fileSourceList.isEmpty()) {
                ((Activity)mContext).finish();
                ToastUtils.toastShow(mContext, R.string.read_data_fail);
                return;
            }

            for (MarvelDraft.FileSource source : fileSourceList) {
                mMediaPathList.add(source.mPath);
                mMediaFramePathList.add(source.mPath);

                // 图片的时长为3秒
                long durationUs = VideoUtils.isVideo(source.mPath) ? source.mDurationUs : 3000000L;
                mTrackManager.addResource(source.mPath, durationUs);
            }

            // Restores the editor state from the draft's saved JSON; the resource inspector passes
            // every resource unchanged.
            mMarvelBox.load(DraftManager.getInstance().getMarvelJsonFilePath(mDraftId), resourceMap -> ResourceInspector.Ret.Pass);
            mEditorView.setThumbViewByDurationUs(mEditCallback.getTotalDurationUs());
            tryGenerateFrame();
            // Child tracks are rebuilt only after the main track has been loaded and its
            // thumbnails queued.
            loadChildTrack(draft, list);
        });
    }

    /**
     * Rebuilds clips and child tracks from the draft, pairing each clip with its saved material
     * data by clip id. For the main track, the slider at each clip's start belongs to the previous
     * clip and is marked as a transition when that clip had data. Example: clips at 0–4 s and 4–9
     * s out of 9 s give one slider at 4/9 ≈ 0.444 for the first clip.
     */
    public final void loadChildTrack(MarvelDraft draft, List<BaseData> list) {
        // 加载轨道
        for (int i = 0; i < draft.mTrackList.size(); i++) {
            MarvelDraft.Track track = draft.mTrackList.get(i);

            boolean isVideoTransition = false;
            String prevClipId = null;
            for (MarvelDraft.TrackClip trackClip : track.mTrackClipList) {
                BaseData data = findTrackMaterialData(trackClip.mId, list);
                if ("main".equals(track.mTrackType)) {
                    // The resource key is the path's hash string, the same key addMediaToEditor
                    // uses.
                    String filePath = EditorHelper.findSource(draft.mSources, trackClip.mResId).mPath;

                    ClipInfo clipInfo = mTrackManager.createClipInfo(
                            trackClip.mId,
                            String.valueOf(filePath.hashCode()),
                            trackClip.sourceStartTimeUs,
                            trackClip.startTimeUs,
                            trackClip.stopTimeUs - trackClip.startTimeUs,
                            trackClip.speed);

                    if (data != null) {
                        TransferData transferData = new TransferData();
                        transferData.copy(data);
                        clipInfo.setTransition(transferData);
                    }

                    mTrackManager.addClipInfo(clipInfo);
                    if (clipInfo.getTimeOffsetUs() > 0) {
                        // The first clip has offset 0 and gets no slider, since there is no clip
                        // before it.
                        mEditorView.addSplitSlider(prevClipId, isVideoTransition, clipInfo.getTimeOffsetUs() * 1.0f / mEditCallback.getTotalDurationUs());
                    }
                    // Remembered for the next clip's slider.
                    isVideoTransition = (data != null);
                    prevClipId = clipInfo.getClipId();

                } else {
                    BaseTrack baseTrack = null;
                    // The draft stores volume as a fraction; 0.8 becomes 80.
                    if ("music".equals(track.mTrackType)) {
                        baseTrack = new MusicTrackInfo();
                        ((MusicTrackInfo) baseTrack).setVolume((int) (trackClip.volume * 100));
                    } else if ("lookup".equals(track.mTrackType)) {
                        baseTrack = new FilterTrackInfo();
                    } else if ("sticker".equals(track.mTrackType)) {
                        baseTrack = new StickerTrackInfo();
                    } else if ("text".equals(track.mTrackType)) {
                        baseTrack = new WordTrackInfo();
                        // Text tracks take their title from the editor's current text content.
                        baseTrack.setTrackTitle(mMarvelBox.meEditor.getContentText(trackClip.mId));
                    }

                    if (baseTrack != null) {
                        // Any track still without a title falls back to its material's name, or to
                        // an empty string when there is no material.
                        if (TextUtils.isEmpty(baseTrack.getTrackTitle())) {
                            baseTrack.setTrackTitle((data != null && data.mMaterialDetail != null) ? data.mMaterialDetail.getName() : "");
                        }
                        baseTrack.setStartTimeUs(trackClip.startTimeUs);
                        baseTrack.setEndTimeUs(trackClip.stopTimeUs);
                        baseTrack.setNativeId(trackClip.mId);
                        addChildTrackPresenter(baseTrack, data);
                    }
                }
            }
        }

        // 显示轨道
        ThreadManager.postDelayed(2, () -> showChildTrackMinView(), 100);
    }

    @Override
    public void onAddMediaClick() {
        NavigateHelper.toChooseMedia(mContext);
    }

    @Override
    public void onFrameDragChange(float percent) {
        // Example: 0.5 of a 10,000,000 µs total seeks to 5,000,000 µs. Playback is paused and
        // bubbles are hidden while dragging.
        long seekDurationUs = (long) (percent * mEditCallback.getTotalDurationUs());

        mTrackManager.setCurPlayTimeUs(seekDurationUs);
        mEditCallback.seekTo(seekDurationUs);
        mEditCallback.playOrPausePlayer(false);
        mEditCallback.hideAllBubble();

        clearClipSelectIfNeed();
    }

    /**
     * Selects the clip whose span contains the clicked time. Both ends are inclusive, so at a
     * boundary the later clip wins because the earlier match is deselected. The selection's end
     * fraction is capped at 1.0, and split sliders stay hidden while a clip is selected.
     */
    @Override
    public void onFrameClick(float percent) {
        long currentTimeUs = (long) (mEditCallback.getTotalDurationUs() * percent);
        ClipInfo selectClipInfo = null;

        List<ClipInfo> clipList = mTrackManager.getClipInfoList();
        for (ClipInfo clip : clipList) {
            if (clip.getTimeOffsetUs() <= currentTimeUs &&
                    clip.getTimeOffsetUs() + clip.getDurationUs() >= currentTimeUs) {
                if (selectClipInfo != null) {
                    selectClipInfo.setSelected(false);
                }
                clip.setSelected(true);
                selectClipInfo = clip;
            } else {
                clip.setSelected(false);
            }
        }

        if (selectClipInfo != null) {
            float start = (selectClipInfo.getTimeOffsetUs() * 1.0f / mEditCallback.getTotalDurationUs());
            float end = ((selectClipInfo.getTimeOffsetUs() + selectClipInfo.getDurationUs()) * 1.0f / mEditCallback.getTotalDurationUs());
            end = end > 1.0 ? 1.0f : end;
            mEditorView.selectClipView(start, end);
            mMarvelBox.editor.selectClip(selectClipInfo.getClipId());
            mEditorView.removeAllSplitSlider();
            mEditCallback.showCutNavView();
        }
    }

    /**
     * Zooming changes the strip width, so thumbnails are redrawn and the scroll position is
     * recomputed.
     */
    @Override
    public void onScaleChange(float scale) {
        mCurFps = EditorHelper.getCurFps(scale);
        refreshThumbView();
        fixScrollForCenter();
    }

    public final void fixScrollForCenter() {
        // 缩放后滑动到中心
        int left = (int)(getThumbScrollViewWidth() * mTrackManager.getCurPlayTimeUs() / mEditCallback.getTotalDurationUs());
        mEditorView.scrollThumbView(left);
    }

    /**
     * A slider's id is that of the clip before the boundary, so this selects that clip and opens
     * the transition dialog with its current transition.
     */
    @Override
    public void onSplitSliderClick(String clipId) {
        ClipInfo clip = mTrackManager.findClipInfo(clipId);
        if (clip != null) {
            mTrackManager.selectClipInfo(clipId);
            mEditorView.hideSelectSlider();
            mEditCallback.showTransferDialog(clip.getTransition());
        }
    }

    public void appendMedia(List<String> pathList) {
        // Moves the play position to the end before new clips are appended.
        playProgress(1.0f);

        for (String path : pathList) {
            mMediaPathList.add(path);
            mMediaFramePathList.add(path);
            addMediaToEditor(path);
        }

        mEditorView.setThumbViewByDurationUs(mEditCallback.getTotalDurationUs());
        mEditorView.setScrollViewWidth(mCurFps);
        tryGenerateFrame();
    }

    /**
     * pollFirst returns null on an empty queue, which TextUtils.isEmpty treats as empty, so
     * generation stops when no paths are left.
     */
    public final void tryGenerateFrame() {
        if (mIsGenerateFrameing) {
            // 正在生成"帧"
            return;
        }

        String path = mMediaFramePathList.pollFirst();
        if (!TextUtils.isEmpty(path)) {
            generateFrame(path);
        }
    }

    /**
     * onFrame can deliver several bitmaps; each one is stored on the path's resource and drawn.
     * onGenerateEnd clears the busy flag before starting the next path. It stops the chain once
     * MarvelBox is destroyed.
     */
    public final void generateFrame(String path) {
        mIsGenerateFrameing = true;
        mTrackManager.generateFrame(mContext, path, new TrackManager.OnGenerateFrameCallback() {
            @Override
            public void onFrame(Bitmap bitmap, int viewWidth, long durationUs) {
                mTrackManager.addThumbToResource(path, new Thumb(bitmap, 0, durationUs));
                mEditorView.drawThumbBitmap(new Thumb(bitmap, 0, durationUs));
            }

            @Override
            public void onGenerateEnd() {
                mIsGenerateFrameing = false;
                if (mMarvelBox.isDestroy()) {
                    return;
                }

                // 递归生成"帧"
                tryGenerateFrame();

                // For drafts, thumbnails and sliders are redrawn after each path completes.
                if (isFromDraft()) {
                    refreshThumbView();
                    reShowAllSplitSlider();
                }
            }
        });
    }

    public final boolean isFromDraft() {
        return !TextUtils.isEmpty(mDraftId);
    }

    /**
     * Passes -1 as the duration for videos and 3 s for images. The clip's real length is the
     * change in total duration. Example: a 5 s total that grows to 8 s gives offset 5 s and length
     * 3 s.
     */
    public final void addMediaToEditor(String path) {
        // 图片的时长为3秒
        long durationUs = VideoUtils.isVideo(path) ? -1 : 3000000L;

        long curTimeUs = mEditCallback.getTotalDurationUs();
        String curClipId = mTrackManager.getLastClipId();
        String clipId = mMarvelBox.meEditor.addMainClip(path, 0, durationUs);
        String pathHash = String.valueOf(path.hashCode());
        long addDuration = mEditCallback.getTotalDurationUs() - curTimeUs;
        mTrackManager.addClipInfo(clipId, curTimeUs, addDuration, pathHash);
        mTrackManager.addResource(path, addDuration);

        ThreadManager.postDelayed(2, () -> {
            if (curTimeUs > 0) {
                // After one second, adds a slider for the clip that was last before this one. The
                // fraction uses the total at the moment the task runs, e.g. 5/8 = 0.625.
                mEditorView.addSplitSlider(curClipId, false, curTimeUs * 1.0f / mEditCallback.getTotalDurationUs());
            }
        }, 1000);
    }

    public void playProgress(float percent) {
        // Example: 0.25 of a 8,000,000 µs total stores 2,000,000 µs as the play time.
        mTrackManager.setCurPlayTimeUs((long)(mEditCallback.getTotalDurationUs() * percent));
        mEditorView.scrollThumbView(percent);
    }

    public final void refreshThumbView() {
        mEditorView.setThumbViewByDurationUs(mEditCallback.getTotalDurationUs());
        mEditorView.refreshThumbBitmaps(mTrackManager.getAllClipThumbList());
    }

    /**
     * Adds one slider per boundary from the second clip on, so 3 clips give 2 sliders. Each slider
     * is owned by the preceding clip and flagged when that clip has a transition.
     */
    public final void reShowAllSplitSlider() {
        mEditorView.removeAllSplitSlider();

        List<ClipInfo> clipInfoList = mTrackManager.getClipInfoList();
        if (clipInfoList.size() > 1) {
            for (int i = 1; i < clipInfoList.size(); i++) {
                float offsetPercent = clipInfoList.get(i).getTimeOffsetUs() * 1.0f / mEditCallback.getTotalDurationUs();
                mEditorView.addSplitSlider(clipInfoList.get(i - 1).getClipId(),
                        clipInfoList.get(i - 1).getTransition() != null, offsetPercent);
            }
        }
    }

    public final void clearClipSelectIfNeed() {
        ClipInfo selectClipInfo = mTrackManager.getSelectClipInfo();
        long curPlayTimeUs = mTrackManager.getCurPlayTimeUs();
        // The check is inclusive at both ends, so a play time exactly at the clip's end keeps it
        // selected.
        if (selectClipInfo != null &&
                (curPlayTimeUs < selectClipInfo.getTimeOffsetUs() ||
                        curPlayTimeUs > selectClipInfo.getTimeOffsetUs() + selectClipInfo.getDurationUs())) {
            // 当前帧跟选中的片段已经没交集了
            mTrackManager.unSelectClip();
            mMarvelBox.editor.unSelectClip();
            mEditorView.hideSelectSlider();

            mEditCallback.showFirstLevelNavView();
            reShowAllSplitSlider();
        }
    }

    public boolean isSelectMainClip() {
        return mTrackManager.isSelectClip();
    }

    public boolean isSelectChildClip() {
         return mTrackManager.getSelectChildTrackPresenter() != null;
    }

    /**
     * With no main clip selected, this acts as a click at the current play fraction.
     */
    public void selectCurClip() {
        if (!isSelectMainClip()) {
            onFrameClick(mTrackManager.getCurPlayTimeUs() * 1.0f / mEditCallback.getTotalDurationUs());
        }
    }

    public boolean deleteSelectChildTrack() {
        ChildTrackPresenter childTrackPresenter = mTrackManager.getSelectChildTrackPresenter();
        // Track types 2 and 3 are the text and sticker tracks that have bubbles, so their bubble
        // is removed as well.
        if (childTrackPresenter != null && (childTrackPresenter.getTrackType() == 2 ||
                childTrackPresenter.getTrackType() == 3)) {
            mEditCallback.deleteBubbleView(childTrackPresenter.getTrackInfo().getNativeId());
        }
        return mTrackManager.deleteSelectChildTrack();
    }

    public void deleteChildTrack(String trackId) {
        mTrackManager.deleteChildTrack(trackId);
    }

    /**
     * Does nothing for an empty id. Otherwise it applies scale, rotation and position to that clip
     * in the editor.
     */
    public void transformTrack(String clipId, float positionX, float positionY, float degree, float scale) {
        if (!TextUtils.isEmpty(clipId)) {
            mMarvelBox.meEditor.setScale(clipId, scale);
            mMarvelBox.meEditor.setRotate(clipId, degree);
            mMarvelBox.meEditor.setPosition(clipId, positionX, positionY);
            Log.i("transformCurrentTrack", "x = " + positionX + ", y = " + positionY + ",scale = " + scale);
        }
    }

    public void transact() {
        mMarvelBox.meEditor.transact();
    }

    public void commit() {
        mMarvelBox.meEditor.commit();
    }

    /**
     * Child tracks are redrawn only when TrackManager flags them; the flag is cleared first.
     */
    public void showChildTrackBannerView() {
        mEditorView.showChildTrackBannerView();
        if (mTrackManager.isNeedRefreshChildTrack()) {
            mTrackManager.setNeedRefreshChildTrack(false);
            mEditorView.refreshChildTrack(mTrackManager.getChildTrackPresenterList());
        }
    }

    public void showChildTrackMinView() {
        mEditorView.refreshTrackMinView(mTrackManager.getChildTrackPresenterList());
        mEditorView.showChildTrackMinView();
        mCurEditAction = -1;
    }

    public void unSelectMainTrack() {
        if (mTrackManager.getSelectClipInfo() != null) {
            mTrackManager.unSelectClip();
            mMarvelBox.editor.unSelectClip();
            mEditorView.hideSelectSlider();
            reShowAllSplitSlider();
        }
    }

    /**
     * Shows the banner and drops any main-clip selection before the child track is selected.
     */
    public void selectChildTrack(String trackId) {
        showChildTrackBannerView();
        unSelectMainTrack();
        mTrackManager.selectChildTrack(trackId);
    }

    public void showChildTrack(int actionType) {
        // Action 1 keeps the main clip selected; every other action clears it.
        if (actionType != 1) {
            unSelectMainTrack();
        }

        mCurEditAction = actionType;
        String addTrackId = mTrackManager.showChildTrack(EditorHelper.actionTypeToTrackType(actionType));
        // For text (3) and sticker (5), the returned track's bubble is selected.
        if (actionType == 3 || actionType == 5) {
            mEditCallback.selectBubble(addTrackId);
        }

        if (actionType == 3 || actionType == 5) {
            addBubbleViewIfNeed();
        }
    }

    /**
     * Reads each text or sticker track's position, scale, rotation and content size from the
     * editor and passes them on. Bubble kind 0 is used for text (type 2) and 1 for stickers (type
     * 3).
     */
    public final void addBubbleViewIfNeed() {
        List<ChildTrackPresenter> childTrackPresenterList = mTrackManager.getChildTrackPresenterList();
        for (ChildTrackPresenter presenter : childTrackPresenterList) {
            if (presenter.getTrackType() == 2 || presenter.getTrackType() == 3) {
                float positionX = mMarvelBox.meEditor.getPositionX(presenter.getClipId());
                float positionY = mMarvelBox.meEditor.getPositionY(presenter.getClipId());
                float scale = mMarvelBox.meEditor.getScale(presenter.getClipId());
                float degree = mMarvelBox.meEditor.getRotate(presenter.getClipId());
                float width = mMarvelBox.meEditor.getContentWidth(presenter.getClipId());
                float height = mMarvelBox.meEditor.getContentHeight(presenter.getClipId());
                mEditCallback.addBubbleViewIfNeed(presenter.getClipId(), presenter.getTrackType() == 2 ? 0 : 1, width, height, positionX, positionY, scale, degree);
            }
        }
    }

    public boolean splitClip() {
        // The selected clip is selected in the editor first, then split at the play time. On
        // success a slider is added at that time, every selection is cleared and the sliders are
        // re-laid.
        mMarvelBox.editor.selectClip(mTrackManager.getSelectClipId());
        ClipInfo clip = mTrackManager.splitClip(mTrackManager.getCurPlayTimeUs());
        if (clip != null) {
            mEditorView.addSplitSlider(clip.getClipId(), false, (mTrackManager.getCurPlayTimeUs() * 1.0f / mEditCallback.getTotalDurationUs()));
            mEditorView.hideSelectSlider();
            mMarvelBox.editor.unSelectClip();
            mTrackManager.unSelectClip();
            mEditCallback.showFirstLevelNavView();
            reShowAllSplitSlider();
            return true;
        }
        return false;
    }

    /**
     * Refused when nothing is selected, when only one clip is left, or when less than 2 s would
     * remain. Example: 5 s total minus a 3.5 s clip leaves 1.5 s, so it is refused. An editor
     * return code of 0 means the clip was removed.
     */
    public boolean deleteClip() {
        if (mTrackManager.getSelectClipInfo() == null) {
            return false;
        }
        if (mTrackManager.getClipInfoList().size() <= 1) {
            ToastUtils.toastShow(mContext, R.string.delete_one_clip_msg);
            return false;
        }
        if (mEditCallback.getTotalDurationUs() - mTrackManager.getSelectClipInfo().getDurationUs() < 2000000L) {
            ToastUtils.toastShow(mContext, R.string.delete_duration_msg);
            return false;
        }

        long currentDurationUs =  mEditCallback.getTotalDurationUs();
        ClipInfo clipInfo = mTrackManager.getSelectClipInfo();
        int ret = mMarvelBox.editor.removeClip(clipInfo.getClipId());
        if (ret == 0) {
            mTrackManager.removeClipInfo(clipInfo);
            // Sized from the duration captured before removal minus the removed clip.
            mEditorView.setThumbViewByDurationUs(currentDurationUs - clipInfo.getDurationUs());
            mEditorView.refreshTrackMinView(mTrackManager.getChildTrackPresenterList());
            mEditorView.hideSelectSlider();
            refreshThumbView();
            reShowAllSplitSlider();
            mEditCallback.showFirstLevelNavView();
            return true;
        }
        return false;
    }

    public void addMusicTrack(String path, String musicTitle, long durationUs) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Music is trimmed to the time left after the play position. Example: at 8 s of 10 s, 5 s
        // of music becomes 2 s.
        if (mTrackManager.getCurPlayTimeUs() + durationUs > mEditCallback.getTotalDurationUs()) {
            durationUs = mEditCallback.getTotalDurationUs() - mTrackManager.getCurPlayTimeUs();
        }
        BaseTrack baseTrack = mTrackManager.addMusic(path, musicTitle,  durationUs);
        BaseData data = new MusicData();
        data.mClipId = baseTrack.getNativeId();
        MaterialDetail material = new MaterialDetail();
        material.setName(musicTitle);
        data.mMaterialDetail = material;
        addChildTrackPresenter(baseTrack, data);
    }

    /**
     * Seeks just past the new sticker's start so it shows in the preview.
     */
    public String addStickerTrack(StickerData stickerData) {
        BaseTrack baseTrack = mTrackManager.addSticker(stickerData.mMaterialDetail.getName(), stickerData.mMaterialPath);
        addChildTrackPresenter(baseTrack, stickerData);
        seekForward(baseTrack.getStartTimeUs());
        return baseTrack.getNativeId();
    }

    public String addWordTrack() {
        BaseTrack baseTrack = mTrackManager.addWord(mContext);
        addChildTrackPresenter(baseTrack, null);
        seekForward(baseTrack.getStartTimeUs());
        return baseTrack.getNativeId();
    }

    public void addLookupTrack(FilterData filterData) {
        BaseTrack baseTrack = mTrackManager.addLookup(filterData.mMaterialDetail.getName(), filterData.mMaterialPath);
        addChildTrackPresenter(baseTrack, filterData);
    }

    /**
     * Links the material data to the track through the native id, which is what
     * findTrackMaterialData matches when a draft is reloaded. A newly added track becomes the only
     * selected child track, and clicking it later does the same and selects its bubble for text or
     * stickers.
     */
    public final void addChildTrackPresenter(BaseTrack baseTrack, BaseData materialData) {
        if (materialData != null) {
            materialData.mClipId = baseTrack.getNativeId();
        }
        ChildTrackPresenter childTrackPresenter = new ChildTrackPresenter(mContext, baseTrack, materialData, mEditCallback);
        childTrackPresenter.performCreate();
        childTrackPresenter.setOnChildTrackClickListener(() -> {
            mTrackManager.selectChildTrackAndUnSelectOther(childTrackPresenter);
            if (baseTrack.getTrackType() == 2 || baseTrack.getTrackType() == 3) {
                mEditCallback.selectBubble(baseTrack.getNativeId());
            }
        });
        mEditorView.addChildTrack(childTrackPresenter);
        mTrackManager.addChildTrack(childTrackPresenter);
        mTrackManager.selectChildTrackAndUnSelectOther(childTrackPresenter);
    }

    public String getWordTrackText(String clipId) {
        ChildTrackPresenter presenter = mTrackManager.getChildTrackPresenter(clipId);
        // Returns null unless the track exists and is a text track.
        if (presenter != null && presenter.getTrackType() == 2) {
            return ((WordTrackInfo)presenter.getTrackInfo()).getText();
        }
        return null;
    }

    public String updateWordText(String textStyle) {
        return mTrackManager.updateWordText(textStyle);
    }

    public void updateTextStyle(int type, Object arg) {
        mTrackManager.updateTextStyle(type,arg);
    }

    public int getSelectClipVolume() {
        return mTrackManager.getSelectClipVolume();
    }

    /**
     * Returns an empty string when no child track is selected.
     */
    public String getSelectChildTrackClipId() {
        ChildTrackPresenter trackPresenter = mTrackManager.getSelectChildTrackPresenter();
        return trackPresenter != null ? trackPresenter.getClipId() : "";
    }

    public void changeClipVolume(int volume) {
        mTrackManager.changeClipVolume(volume);
    }

    /**
     * Seeks 5 ms (5000 µs) past the start, e.g. 2,000,000 µs becomes 2,005,000 µs.
     */
    public final void seekForward(long startTimeUs) {
        mEditCallback.seekTo(startTimeUs + TimeUnit.MILLISECONDS.toMicros(5));
    }

    public boolean canUnRedo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    public void undo() {
        mMarvelBox.meEditor.undo();
    }

    public void redo() {
        mMarvelBox.meEditor.redo();
    }

    @Override
    public void onTrackViewDragPercentChange(float startPercent, float endPercent) {
        mEditCallback.playOrPausePlayer(false);
        mTrackManager.changeTrackEffectiveTime(
                (long) (startPercent * mEditCallback.getTotalDurationUs()),
                (long) (endPercent * mEditCallback.getTotalDurationUs()));
    }

    @Override
    public void onBlankClick() {
        mEditCallback.showFirstLevelNavView();
    }

    /**
     * Example: fps 1 and a 10 s total give 10 thumbnail widths.
     */
    public final int getThumbScrollViewWidth() {
        return (int)((ThumbView.THUMB_WIDTH * mCurFps) * mEditCallback.getTotalDurationUs() / 1000000f);
    }

    /**
     * Ignores null data. It requires a selected clip and a transition that TrackManager accepts,
     * and shows a toast otherwise. The old overlay length is captured before the clip's transition
     * is replaced, because it is needed if the overlay is being removed.
     */
    public void setTransition(TransferData data) {
        if (data == null) {
            return;
        }

        ClipInfo clip = mTrackManager.getSelectClipInfo();
        if (clip == null) {
            ToastUtils.toastShow(mContext, R.string.select_clip_msg);
            return;
        }
        if (!mTrackManager.checkTransition(clip, data)) {
            ToastUtils.toastShow(mContext, R.string.not_allow_set_transition);
            return;
        }

        boolean isOverlay = clip.hasOverlayTransition();
        long removedDurationUs = isOverlay ? clip.getTransition().mDurationUs : 0;
        int code = mMarvelBox.meEditor.setTransitionEffect(clip.getClipId(), data.mMaterialPath, data.mMode);
        if (code == 0) {
            mMarvelBox.meEditor.setTransitionDurationUs(clip.getClipId(), data.mDurationUs);
            clip.setTransition(data);
            // Seeks back from the clip's end so the transition plays: 1.5× its length for
            // overlays, 1× otherwise. Example: offset 4 s, length 5 s, overlay 1 s gives 7.5 s.
            // The result is clamped to 0.
            long timeToSeek = clip.getTimeOffsetUs() + clip.getDurationUs() - ( clip.hasOverlayTransition() ? (long)(data.mDurationUs * 1.5) : data.mDurationUs);
            if (timeToSeek < 0) {
                timeToSeek = 0;
            }
            // A clip that just gained an overlay transition has its timing shifted by minus the
            // transition length. One that lost its overlay is shifted back by the removed
            // transition length.
            if (!isOverlay && clip.hasOverlayTransition()) {
                mTrackManager.changeClipTimeForOverlayTransition(clip, -data.mDurationUs);
            } else if (isOverlay && !clip.hasOverlayTransition()) {
                mTrackManager.changeClipTimeForOverlayTransition(clip, removedDurationUs);
            }
            refreshThumbView();
            reShowAllSplitSlider();
            mTrackManager.setCurPlayTimeUs(timeToSeek);
            mEditCallback.seekTo(timeToSeek);
            mEditCallback.playOrPausePlayer(true);
        }
    }

    /**
     * The seek point and the overlay length are read from the old transition before it is cleared,
     * because afterwards it is null.
     */
    public void clearTransition() {
        ClipInfo clip = mTrackManager.getSelectClipInfo();
        if (clip == null) {
            ToastUtils.toastShow(mContext, R.string.select_clip_msg);
            return;
        }

        int code = mMarvelBox.meEditor.removeTransition(clip.getClipId());
        if (code == 0) {
            long timeToSeek = clip.getTimeOffsetUs() + clip.getDurationUs() - (clip.getTransition() != null ? clip.getTransition().mDurationUs : 0);
            if (timeToSeek < 0) {
                timeToSeek = 0;
            }
            if (clip.hasOverlayTransition()) {
                mTrackManager.changeClipTimeForOverlayTransition(clip, clip.getTransition().mDurationUs);
            }
            clip.setTransition(null);
            refreshThumbView();
            reShowAllSplitSlider();
            mTrackManager.setCurPlayTimeUs(timeToSeek);
            mEditCallback.seekTo(timeToSeek);
            mEditCallback.playOrPausePlayer(true);
        }
    }

    /**
     * Skipped once saved or when there is no media. A MarvelBox bound to this presenter writes the
     * core, extra and Marvel parts and is destroyed when the export completes. The extra part
     * holds every child track's data as JSON.
     */
    public void saveDraft(DraftManager.IDraftExportListener listener) {
        if (mHasSaveDraft) {
            return;
        }
        if (mMediaPathList != null && !mMediaPathList.isEmpty()) {
            MarvelBox marvelBox = mMarvelBox.bind(this);

            // 草稿的第一帧显示第一条素材的第一帧
            Map<String, Object> extra = new HashMap<>();
            extra.put("first_path", mMediaPathList.get(0));
            DraftManager.IDraftExportListener exportListener = result -> {
                if (listener != null) {
                    listener.onDraftExportComplete(result);
                }
                marvelBox.destroy();
            };
            CoreDraftAction coreDraftAction = new CoreDraftAction(mDraftId);
            coreDraftAction.type(1);
            coreDraftAction.firstPath(mMediaPathList.get(0));
            ExtraDraftAction extraDraftAction = new ExtraDraftAction(mDraftId);
            extraDraftAction.extra(JSON.toJSONString(mTrackManager.getAllChildDataList()));
            marvelBox.saveDraft(exportListener, new DraftAction[]{
                    coreDraftAction,
                    extraDraftAction,
                    new MarvelDraftAction(mDraftId)});
        }
    }

    /**
     * Returns the first entry whose clip id matches, or null for an empty id, a null list or no
     * match.
     */
    public final BaseData findTrackMaterialData(String clipId, List<BaseData> dataList) {
        if (!TextUtils.isEmpty(clipId) && dataList != null) {
            for (BaseData data : dataList) {
                if (data != null && clipId.equals(data.mClipId)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Needs a selected clip. On success the strip is resized to the new total and redrawn.
     */
    public void changeSpeed(float speedFactor) {
        ClipInfo selectClipInfo = mTrackManager.getSelectClipInfo();
        if (selectClipInfo == null) {
            ToastUtils.toastShow(mContext, R.string.select_clip_msg);
            return;
        }

        boolean success = mTrackManager.changeSpeed(selectClipInfo, speedFactor);
        if (success) {
            mEditorView.setThumbViewByDurationUs(mEditCallback.getTotalDurationUs());
            mEditorView.hideSelectSlider();
            refreshThumbView();
            reShowAllSplitSlider();
        }
    }

    /**
     * Returns -1 when no clip is selected.
     */
    public float getCurClipSpeed() {
        ClipInfo selectClipInfo = mTrackManager.getSelectClipInfo();
        return (selectClipInfo != null) ? selectClipInfo.getCurSpeed() : -1;
    }

    public boolean isNeedShowBubble(String clipId, int type) {
        if (mCurEditAction != 3 && mCurEditAction != 5) {
            // 不是要添加贴纸或文字状态不显示冒泡
            return false;
        }
        if (mCurEditAction == 3 && type != 0) {
            // 此时只添加文字冒泡
            return false;
        }

        if (mCurEditAction == 5 && type != 1) {
            // 此时只添加贴纸冒泡
            return false;
        }

        // A bubble is shown only while the clip's start and end times include the play time, both
        // ends inclusive.
        return mMarvelBox.meEditor.getClipStartTimeUs(clipId) <= mTrackManager.getCurPlayTimeUs() && mMarvelBox.meEditor.getClipEndTimeUs(clipId) >= mTrackManager.getCurPlayTimeUs();
    }

    public boolean isWordEditMode() {
        return mCurEditAction == 3;
    }
}
