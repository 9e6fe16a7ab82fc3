package com.taobao.tixel.magicwand.business.edit.model.strategy;

import android.util.Pair;

import com.taobao.tixel.magicwand.business.edit.history.ClipModifyAction;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑策略的抽象实现（模板方法模式）
 * <p>
 * 根据 VideoClip 区间的变化调整轨道上的 clip，并批量录制 ClipModifyAction。
 * <p>
 * 子类只需实现 {@link #applyToClip(Clip, Pair, Pair)} 定义具体偏移逻辑。
 * <p>
 * TrimToEndStrategy 是不同语义（全量截断 vs 重叠偏移），不使用此基类。
 */
public abstract class AbstractEditStrategy implements EditStrategy {

    protected final OperationEnvironment operation;

    public AbstractEditStrategy(OperationEnvironment operation) {
        this.operation = operation;
    }

    /**
     * 扩展头部：区间从 [start, start] 变为 [start, end]。
     *
     * @param track            所属主轨道
     * @param videoClip        对应的 VideoClip
     */
    @Override
    public void onExtendHead(BaseTrack track, VideoClip videoClip) {
        // The old range [start, start] is empty, so classifyOverlap can only yield types 1, 2 or
        // 6, and mapTime is never reached with a zero-length old range.
        applyRangeChange(track,
                new Pair<>(videoClip.getStartTimeUs(), videoClip.getStartTimeUs()),
                new Pair<>(videoClip.getStartTimeUs(), videoClip.getEndTimeUs()));
    }

    /**
     * 按指定量扩展头部：区间从 [start, start + extensionUs] 变为 [start, end]。
     *
     * @param track       所属主轨道
     * @param videoClip   对应的 VideoClip
     * @param extensionUs 扩展时长（微秒）
     */
    @Override
    public void onExtendHeadBy(BaseTrack track, VideoClip videoClip, long extensionUs) {
        // For extensionUs = 2s on a clip spanning [10s, 15s], the old range is [10s, 12s] and the
        // new one is [10s, 15s].
        applyRangeChange(track,
                new Pair<>(videoClip.getStartTimeUs(), videoClip.getStartTimeUs() + extensionUs),
                new Pair<>(videoClip.getStartTimeUs(), videoClip.getEndTimeUs()));
    }

    /**
     * 收缩头部：区间从 [start, end] 变为 [start, start]。
     *
     * @param track         所属主轨道
     * @param originVideoClip 原始 VideoClip
     */
    @Override
    public void onShrinkHead(BaseTrack track, VideoClip originVideoClip) {
        // All three range changes keep the same start, which mapTime relies on when it adds the
        // scaled offset to oldRange.first.
        applyRangeChange(track,
                new Pair<>(originVideoClip.getStartTimeUs(), originVideoClip.getEndTimeUs()),
                new Pair<>(originVideoClip.getStartTimeUs(), originVideoClip.getStartTimeUs()));
    }

    /**
     * 删除 overlay 区间：仅处理 overlay clip。
     * 遍历主轨道上的所有 clip，在 overlay 结束时间之后的 clip 按 overlay 时长向左偏移，
     * 与前一个 clip 重叠的 clip 交由 operation 处理，并同步所有 clip 的时间。
     *
     * @param track                 所属主轨道
     * @param overlayClipToBeDeleted 待删除的 overlay clip
     */
    @Override
    public void onDeleteRange(BaseTrack track, VideoClip overlayClipToBeDeleted) {
        if (!overlayClipToBeDeleted.isOverlay()) {
            return;
        }

        // Clips shift by the transfer duration, not by the overlay's own span.
        long overlayDuration = overlayClipToBeDeleted.getTransfer().mDurationUs;
        long overlayEndTimeUs = overlayClipToBeDeleted.getEndTimeUs();

        // 向左偏移在 overlay 尾部之后的所有 clip 并录制 Action
        long lastClipEndTime = 0L;
        // Iterates over a separate list of the track's clips, while the Clip objects themselves
        // are mutated in place.
        List<Clip> clips = new ArrayList<>();
        clips.addAll(track.getClipList());

        List<Clip> oldClips = new ArrayList<>();
        List<Clip> newClips = new ArrayList<>();

        // Example: an overlay ends at 8s with a 2s transfer. A clip at [10s, 12s] moves to [8s,
        // 10s], and a clip starting at 7s stays put.
        for (Clip clip : clips) {
            if (clip.getStartTimeUs() >= overlayEndTimeUs) {
                Clip oldClip = clip.copy();
                clip.setStartTimeUs(clip.getStartTimeUs() - overlayDuration);
                clip.setEndTimeUs(clip.getEndTimeUs() - overlayDuration);
                oldClips.add(oldClip);
                newClips.add(clip.copy());
            }
            // Only a clip starting at or after the previous kept end advances lastClipEndTime. A
            // clip starting earlier overlaps its predecessor and is passed to operation.
            if (clip.getStartTimeUs() >= lastClipEndTime) {
                lastClipEndTime = clip.getEndTimeUs();
            } else {
                operation.indexOfClip(clip);
                operation.indexOfTrack(clip);
            }
            // Every clip is re-synced, whether it moved or not, so each clip's source range is
            // reset to [0, duration].
            updateClipTiming(clip.getClipId(), clip.getStartTimeUs(), clip.getEndTimeUs());
        }

        // Only shifted clips get history actions; clips that were only re-synced get none.
        commitClipChanges(oldClips, newClips);
    }

    // ======================== 模板方法：子类实现 ========================

    /**
     * 子类实现：将单个 clip 的时间范围从 old 映射到 new，返回是否发生变化
     *
     * @param clip    待处理的 clip
     * @param oldPair 变更前的 [开始, 结束]
     * @param newPair 变更后的 [开始, 结束]
     * @return true 表示 clip 时间范围发生了变化
     */
    protected abstract boolean applyToClip(Clip clip, Pair<Long, Long> oldPair, Pair<Long, Long> newPair);

    // ======================== 公共管线 ========================

    /**
     * 统一管线：遍历轨道上所有 clip，将时间范围映射交给子类实现，
     * 收集变化后统一录制 Action
     */
    private void applyRangeChange(BaseTrack track, Pair<Long, Long> oldPair, Pair<Long, Long> newPair) {
        List<Clip> allClips = new ArrayList<>();
        allClips.addAll(track.getClipList());

        List<Clip> oldClips = new ArrayList<>();
        List<Clip> newClips = new ArrayList<>();

        for (Clip clip : allClips) {
            // Taken before applyToClip mutates the clip, so the recorded action holds the prior
            // state.
            Clip oldClip = clip.copy();
            boolean changed = applyToClip(clip, oldPair, newPair);
            if (changed) {
                oldClips.add(oldClip);
                newClips.add(clip.copy());
            }
        }

        commitClipChanges(oldClips, newClips);
    }

    /**
     * 提交 clip 变更：批量录制 ClipModifyAction
     */
    private void commitClipChanges(List<Clip> oldClips, List<Clip> newClips) {
        // Actions pair old and new clips by index. Nothing is recorded when the lists are empty or
        // differ in length.
        if (!oldClips.isEmpty() && oldClips.size() == newClips.size()) {
            for (int i = 0; i < oldClips.size(); i++) {
                ClipModifyAction action = operation.getEditRecorder().createTransactionOperation(oldClips.get(i));
                action.setNewClip(newClips.get(i));
                operation.getEditRecorder().addOperation(action);
            }
        }
    }

    // ======================== 共享工具方法 ========================

    /**
     * 分类 clip 与区间的关系
     *
     * @return 1=完全在左侧, 2=完全在右侧, 3=起点重叠, 4=终点重叠, 5=完全在内部, 6=包含区间
     */
    protected int classifyOverlap(Clip clip, Pair<Long, Long> oldRange) {
        // Checks run in this order, and touching a boundary counts as outside. For example, a clip
        // ending exactly at oldRange.first is type 1.
        if (clip.getEndTimeUs() <= oldRange.first) {
            return 1;
        }
        if (clip.getStartTimeUs() >= oldRange.second) {
            return 2;
        }
        if (clip.getStartTimeUs() < oldRange.first && clip.getEndTimeUs() <= oldRange.second) {
            return 3;
        }
        if (clip.getStartTimeUs() >= oldRange.first && clip.getEndTimeUs() > oldRange.second) {
            return 4;
        }
        if (clip.getStartTimeUs() < oldRange.first && clip.getEndTimeUs() > oldRange.second) {
            return 6;
        }
        // Reached only when start >= oldRange.first and end <= oldRange.second.
        return 5;
    }

    /**
     * 按新旧区间时长的比例缩放时间点相对旧区间起点的偏移
     */
    protected long mapTime(Pair<Long, Long> oldRange, Pair<Long, Long> newRange, long time) {
        // Keeps the shared start exact and skips the division for a point on the start.
        if (time == oldRange.first) {
            return time;
        }
        // Example: old [0, 10s], new [0, 5s] and time 4s give 0 + 0.5 * 4s = 2s. The offset is
        // added to oldRange.first, which equals newRange.first for every caller here.
        return (long) (oldRange.first
                + (double) (newRange.second - newRange.first) / (oldRange.second - oldRange.first)
                * (time - oldRange.first));
    }

    /**
     * 更新 SDK 中 clip 的源时间范围和时间线位置，时长为零时删除 clip
     */
    protected void updateClipTiming(String clipId, long startTime, long endTime) {
        long duration = endTime - startTime;
        // A zero-length clip is removed from the editor instead of being given an empty source
        // range.
        if (duration == 0) {
            operation.getMarvelEditor().editor.deleteClip(clipId);
        } else {
            // The source range is rebuilt from 0, so any earlier source offset becomes [0,
            // duration].
            operation.getMarvelEditor().editor.setSourceStartTimeUs(clipId, 0);
            operation.getMarvelEditor().editor.setSourceEndTimeUs(clipId, duration);
            operation.getMarvelEditor().editor.setClipStartTimeUs(clipId, startTime);
        }
    }
}
