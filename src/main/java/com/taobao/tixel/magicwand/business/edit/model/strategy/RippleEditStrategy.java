/*
 * Implements the ripple mapping used by AbstractEditStrategy. The base pipeline copies each clip
 * of the track, calls applyToClip with the old and new range, and records a ClipModifyAction for
 * each clip reported as changed. Each clip is classified by classifyOverlap, then its times are
 * shifted by the change in range length or scaled with mapTime. Any changed clip is pushed to the
 * SDK through updateClipTiming.
 */
package com.taobao.tixel.magicwand.business.edit.model.strategy;

import android.util.Pair;

import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.model.operation.OperationEnvironment;

/**
 * 涟漪编辑策略（Ripple Edit）
 * <p>
 * clip 跟随区间变更，按比例缩放时间范围：
 * <ul>
 *   <li>类型1（完全在左侧）：不变</li>
 *   <li>类型2（完全在右侧）：整体偏移 delta 时长</li>
 *   <li>类型3（起点重叠）：尾部按比例缩放到新区间</li>
 *   <li>类型4（终点重叠）：头部按比例映射，尾部整体平移 delta</li>
 *   <li>类型5（完全在内部）：头尾均按比例映射到新区间；新区间为空时删除 clip</li>
 *   <li>类型6（包含区间）：尾部整体平移 delta</li>
 * </ul>
 * <p>
 * 管线公用逻辑由 {@link AbstractEditStrategy} 处理，本类只实现上述时间偏移语义。
 */
public class RippleEditStrategy extends AbstractEditStrategy {

    public RippleEditStrategy(OperationEnvironment operation) {
        super(operation);
    }

    /**
     * 涟漪策略：按比例缩放 clip 时间范围
     *
     * @return true 表示 clip 时间范围发生了变化
     */
    @Override
    public boolean applyToClip(Clip clip, Pair<Long, Long> oldRange, Pair<Long, Long> newRange) {
        // An inverted old range leaves every clip untouched, so nothing is recorded.
        if (oldRange.first > oldRange.second) {
            return false;
        }
        boolean changed = false;
        switch (classifyOverlap(clip, oldRange)) {
            case 2: // 整体平移
                // delta is the change in range length. For old [1000, 3000] and new [1000, 5000]
                // it is 4000 - 2000 = 2000, so a clip at [4000, 6000] moves to [6000, 8000].
                long delta2 = (newRange.second - newRange.first) - (oldRange.second - oldRange.first);
                clip.setStartTimeUs(clip.getStartTimeUs() + delta2);
                clip.setEndTimeUs(clip.getEndTimeUs() + delta2);
                changed = true;
                break;
            case 3: // 起点重叠: 尾部按比例缩放
                long endTime = mapTime(oldRange, newRange, clip.getEndTimeUs());
                clip.setEndTimeUs(endTime);
                changed = true;
                break;
            case 4: // 终点重叠: 头部按比例映射, 尾部平移
                long startTime = mapTime(oldRange, newRange, clip.getStartTimeUs());
                // The part of the clip past the old end keeps its length. With old [1000, 3000],
                // new [1000, 2000] and clip [2000, 4000], the start maps to 1000 + 0.5 * 1000 =
                // 1500, delta4 is 1000 and the end becomes 3000.
                long delta4 = clip.getEndTimeUs() - oldRange.second;
                clip.setStartTimeUs(startTime);
                clip.setEndTimeUs(newRange.second + delta4);
                changed = true;
                break;
            case 5: // 完全在内部: 新区间为空时删除, 否则头尾均按比例映射
                // An empty new range, as onShrinkHead passes, removes the clip from the SDK editor
                // while changed stays false. As a result no action is recorded and
                // updateClipTiming is skipped.
                if(newRange.first.equals(newRange.second)){
                    operation.indexOfClip(clip);
                    operation.getMarvelEditor().editor.deleteClip(clip.getClipId());
                }else{
                    startTime = mapTime(oldRange, newRange, clip.getStartTimeUs());
                    endTime = mapTime(oldRange, newRange, clip.getEndTimeUs());
                    clip.setStartTimeUs(startTime);
                    clip.setEndTimeUs(endTime);
                    changed = true;
                }

                break;
            case 6: // 包含区间: 尾部跟随变化
                long delta6 = (newRange.second - newRange.first) - (oldRange.second - oldRange.first);
                clip.setEndTimeUs(clip.getEndTimeUs() + delta6);
                changed = true;
                break;
            default: // 类型1: 完全在左侧, 不变
                break;
        }
        if (changed) {
            updateClipTiming(clip.getClipId(), clip.getStartTimeUs(), clip.getEndTimeUs());
        }
        return changed;
    }
}
