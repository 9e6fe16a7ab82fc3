/*
 * Clamps clips that run past the timeline scale length. onExtendHeadBy, onShrinkHead and
 * onDeleteRange all ignore their video clip and trim the whole track, while onExtendHead does
 * nothing. Each trimmed clip has its end set to the scale value in the model and a matching source
 * end set in the SDK editor. A before/after ClipModifyAction is then recorded for it, and start
 * times and clip order never change.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy;

import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 截断到末尾的编辑策略
 * <ul>
 *   <li>裁剪 end time 超出 scaletime 的 clip</li>
 *   <li>不调整 clip 起始时间，不改变 clip 顺序</li>
 * </ul>
 */
public class TrimToEndStrategy implements EditStrategy {

    private final OperationEnvironment operation;

    public TrimToEndStrategy(OperationEnvironment operation) {
        this.operation = operation;
    }

    /**
     * 扩展头部：不做处理
     */
    @Override
    public void onExtendHead(BaseTrack track, VideoClip videoClip) {
        // no-op
    }

    /**
     * 按指定量扩展头部：裁剪超出 scaletime 的 clip
     */
    @Override
    public void onExtendHeadBy(BaseTrack track, VideoClip videoClip, long extensionUs) {
        trimClipsToEnd(track);
    }

    /**
     * 收缩头部：裁剪超出 scaletime 的 clip
     */
    @Override
    public void onShrinkHead(BaseTrack track, VideoClip originVideoClip) {
        trimClipsToEnd(track);
    }

    /**
     * 删除区间：裁剪超出 scaletime 的 clip
     */
    @Override
    public void onDeleteRange(BaseTrack track, VideoClip overlayClipToBeDeleted) {
        trimClipsToEnd(track);
    }

    /**
     * 将所有 end time 超出 scaletime 的 clip 裁剪到 scaletime 边界
     */
    private void trimClipsToEnd(BaseTrack track) {
        // Read once per call, so every clip on the track is compared with the same bound.
        long scaletime = operation.getTimelineScaleUs();
        Iterator<Clip> iterator = track.getClipList().iterator();
        List<Clip> oldClips = new ArrayList<>();
        List<Clip> newClips = new ArrayList<>();
        while (iterator.hasNext()) {
            Clip clip = iterator.next();
            // A clip ending exactly at the bound is left alone. With bound 10000, a clip at [8000,
            // 12000] becomes [8000, 10000].
            if (clip.getEndTimeUs() > scaletime) {
                // Copied before the mutation, so the recorded old clip keeps its original end.
                Clip oldClip = clip.copy();
                clip.setEndTimeUs(scaletime);
                long startTime = operation.getMarvelEditor().editor.getClipSourceStartTimeUs(clip.getClipId());
                // The SDK source end is the clip's current SDK source start plus its duration
                // after the end was clamped.
                operation.getMarvelEditor().editor.setSourceEndTimeUs(clip.getClipId(), startTime + clip.getDurationUs());
                oldClips.add(oldClip);
                newClips.add(clip.copy());
            }

        }
        commitClipChanges(oldClips, newClips);
    }

    /**
     * 录制 Action（与 AbstractEditStrategy.commitClipChanges 一致）
     */
    private void commitClipChanges(List<Clip> oldClips, List<Clip> newClips) {
        // Old and new clips are paired by index, and nothing is recorded when no clip was trimmed.
        if (!oldClips.isEmpty() && oldClips.size() == newClips.size()) {
            for (int i = 0; i < oldClips.size(); i++) {
                ClipModifyAction clipModifyActionSet = operation.getEditRecorder().createTransactionOperation(oldClips.get(i));
                clipModifyActionSet.setNewClip(newClips.get(i));
                operation.getEditRecorder().addOperation(clipModifyActionSet);
            }
        }
    }
}
