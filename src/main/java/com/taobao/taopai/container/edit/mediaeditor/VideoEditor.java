/*
 * Edits a project's video slices and also forwards record-clip, aspect-ratio, canvas-size,
 * thumbnail and side-blur requests. Slice operations change the video track group through
 * ProjectCompat, then run one shared cut step. That step flags the project, asks the compositor to
 * apply the cut, fires a binding notification and reports to the caller's ICutInterface. Ratio and
 * record-clip calls pass straight to CompositorContext, and thumbnails come from generators made
 * by the session client's bootstrap.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import android.graphics.Bitmap;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.dom.fx.SideBlurEffectElement;
import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

public class VideoEditor extends BaseObservable implements IMediaEditor {
    /**
     * Callback of the most recent slice operation; each of those methods overwrites it before
     * calling cutVideo.
     */
    private ICutInterface cutInterface;
    private SessionClient mSessionClient;
    private Project project;
    /**
     * Captured once in the constructor; getSlices and all slice edits work on this same instance.
     */
    private final TrackGroup videos;//track
    private CompositorContext mCompositor;


    public VideoEditor(SessionClient sessionClient, Project project, CompositorContext compositor) {
        this.project = project;
        mCompositor = compositor;
        mSessionClient = sessionClient;
        videos = ProjectCompat.getVideoTrackGroup(project);
    }

    @Override
    public String getType() {
        return VideoEditor.class.getName();
    }

    /**
     * Shared tail of the slice edits. With no child nodes left it returns before any callback, so
     * the caller gets neither onStartCut nor onFinishCut, although the edit itself was already
     * applied.
     */
    private void cutVideo() {
        if (!videos.hasChildNodes()) {
            return;
        }
        if (cutInterface != null) {
            cutInterface.onStartCut();
        }
        ProjectCompat.setCutDelete(project, true);
        if (mCompositor != null) {
            mCompositor.videoCut();
        }
        notifyPropertyChanged(8);
        if (cutInterface != null) {
            // The reported result is always true, since this method has no failure path.
            cutInterface.onFinishCut(true);
        }
    }

    public boolean isAspectRatioModeLocked() {
        return mCompositor.isAspectRatioModeLocked();
    }

    public void setVideoRatio(int i) {
        mCompositor.setVideoRatio(i);
    }

    public Integer getCurrentRatio() {
        return mCompositor.getCurrentRatio();
    }

    public Integer getNextRatio() {
        return mCompositor.getNextRatio();
    }

    public void setSupportRatios(ArrayList<Integer> list) {
        mCompositor.setSupportRatios(list);
    }


    public interface IFrameInterface {
        void onFrameSuccess(int count, Bitmap bitmap);
    }

    public TrackGroup getSlices() {
        return videos;
    }

    /**
     * Returns 0 instead of throwing when there is no project; getVideoHeight does the same.
     */
    public int getVideoWidth() {
        if (project == null) {
            return 0;
        }
        return project.getWidth();
    }

    public int getVideoHeight() {
        if (project == null) {
            return 0;
        }
        return project.getHeight();
    }

    public long getDurationMs() {
        return ProjectCompat.getDurationMillis(project);
    }


    /**
     * 添加拍摄的片段
     */
    public void addRecordClip(String url) {
        mCompositor.addRecordClip(url);
    }

    /**
     * 获取所有的拍摄片段的数量
     */
    public int getRecordClipCount() {
        return mCompositor.getRecordClipCount();
    }

    /**
     * 删除所有的拍摄片段
     */
    public void deleteAllRecordClip() {
        mCompositor.deleteAllRecordClip();
    }
    /**
     * 删除最后一个的拍摄片段
     */
    public void deleteLastRecordClip() {
        mCompositor.deleteLastRecordClip();
    }


    public void deleteSlice(int position, ICutInterface cutInterface) {
        this.cutInterface = cutInterface;
        // The edit is applied first, so cutVideo's empty check and the compositor both see the
        // changed group.
        ProjectCompat.removeVideoTrackByIndex(project, position);
        cutVideo();
    }

    public void splitSlice(int position, long time, ICutInterface cutInterface) {
        this.cutInterface = cutInterface;
        // Uses the project held by the session client rather than this editor's project field,
        // together with this editor's video group.
        ProjectCompat.splitUs(mSessionClient.getProject(), videos, position, time);
        cutVideo();
    }

    public void updateSlice(int position, long start, long duration, ICutInterface cutInterface) {
        this.cutInterface = cutInterface;
        ProjectCompat.setVideoTimeRangeUs(project.getDocument(),videos,position,start,duration);
        cutVideo();
    }


    /**
     * Applies one start and duration range to the whole group instead of to one slice, and returns
     * without any callback when there is no group.
     */
    public void updateVideo(long start, long duration, ICutInterface cutInterface) {
        this.cutInterface = cutInterface;
        if (videos == null) {
            return;
        }
        ProjectCompat.setVideoTimeRangeUs(project.getDocument(), videos, start, duration);
        cutVideo();
    }

    @Override
    public void commit() {

    }

    public interface ICutInterface {
        void onStartCut();

        void onFinishCut(boolean result);
    }

    public void setVideoSize(int width, int height) {
        // Canvas size is left alone when the bootstrap reports draw engine type 0.
        if (isOldDrawEngine()) {
            return;
        }
        if (project != null) {
            TixelDocument document = project.getDocument();
            // Skips setCanvasSize when the size already matches; for example, a 720x1280 document
            // asked for 720x1280 returns here.
            if (document.getWidth() == width && document.getHeight() == height) {
                return;
            }
            document.setCanvasSize(width, height);
        }
    }

    private boolean isOldDrawEngine() {
        return mSessionClient.getBootstrap().getDrawEngineType() == 0;
    }

    public ThumbnailSource createThumbnailer() {
        return mSessionClient.getBootstrap().createThumbnailer(mSessionClient);
    }

    public ThumbnailGenerator createTimelineThumbnailer() {
        return mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
    }


    /**
     * Each call creates and starts a new generator covering startUs to endUs. Frames arrive
     * through the progress callback, and the listener receives the count and bitmap only when the
     * bitmap is non-null.
     */
    public void getFrames(int extractionMode, long startUs, long endUs, int imageSize, IFrameInterface iFrameInterface) {
        ThumbnailGenerator thumbnailer = mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
        thumbnailer.setTimeRange(startUs, endUs, extractionMode);
        thumbnailer.setImageSize(imageSize);
        thumbnailer.setOnProgressCallback((thumbnail, count, tag) -> {
            if (tag != null && iFrameInterface != null) {
                iFrameInterface.onFrameSuccess(count, tag);
            }
        });
        thumbnailer.start();
    }

    /**
     * Same flow as the range overload, but frames are taken at the given list of times.
     */
    public void getFrames(long[] timeList, int imageSize, IFrameInterface iFrameInterface) {
        ThumbnailGenerator thumbnailer = mSessionClient.getBootstrap().createTimelineThumbnailer(mSessionClient);
        thumbnailer.setTimeList(timeList);
        thumbnailer.setImageSize(imageSize);
        thumbnailer.setOnProgressCallback((thumbnail, count, tag) -> {
            if (tag != null && iFrameInterface != null) {
                iFrameInterface.onFrameSuccess(count, tag);
            }
        });
        thumbnailer.start();
    }

    /**
     * Turning blur on creates the effect if needed, while turning it off only looks for an
     * existing one, so with none present nothing changes. The shard mask is set to 1 << 20 when on
     * and to 0 when off.
     */
    public void setSideBlurEffect(boolean sideBlur) {
        Project project = this.project;
        if (project != null) {
            TixelDocument document = project.getDocument();
            TrackGroup root = document.getDocumentElement();
            SideBlurEffectElement effect;
            if (sideBlur) {
                effect = ProjectCompat.getOrCreateSideBlurEffect(document);
            } else {
                effect = ProjectCompat.findByType(root, SideBlurEffectElement.class);
            }
            if (effect != null) {
                effect.setShardMask(sideBlur ? 1 << 20 : 0);
            }
        }
    }
}
