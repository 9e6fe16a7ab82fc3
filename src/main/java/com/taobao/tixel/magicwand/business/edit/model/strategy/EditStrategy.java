package com.taobao.tixel.magicwand.business.edit.model.strategy;

import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrack;
import com.taobao.tixel.magicwand.business.edit.model.data.VideoClip;

/**
 * 编辑策略接口（Strategy 模式）：VideoClip 变更时调整轨道上的 clip
 */
public interface EditStrategy {

    /**
     * 扩展头部
     *
     * @param track        所属主轨道
     * @param videoClip    对应的 VideoClip
     */
    void onExtendHead(BaseTrack track, VideoClip videoClip);

    /**
     * 按指定量扩展头部
     *
     * @param track       所属主轨道
     * @param videoClip   对应的 VideoClip
     * @param extensionUs 扩展时长（微秒）
     */
    void onExtendHeadBy(BaseTrack track, VideoClip videoClip, long extensionUs);

    /**
     * 收缩头部
     *
     * @param track         所属主轨道
     * @param originVideoClip 原始 VideoClip
     */
    void onShrinkHead(BaseTrack track, VideoClip originVideoClip);

    /**
     * 删除 overlay 区间
     *
     * @param track                 所属主轨道
     * @param overlayClipToBeDeleted 待删除的 overlay clip
     */
    void onDeleteRange(BaseTrack track, VideoClip overlayClipToBeDeleted);
}
