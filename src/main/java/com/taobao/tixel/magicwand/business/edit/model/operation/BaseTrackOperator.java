/*
 * Works on one track's data together with the editor held in MarvelBox, an optional strategy, and
 * a provider that supplies main-track duration, play time and readjustment. Placement checks keep
 * non-main clips inside the main track's length and stop them from overlapping before they are
 * inserted. deleteClip and changeClipDuration call the editor first and change the model only when
 * it returns 0. Edits are grouped: transact opens a group, then commit applies the editor commit
 * and calls updateClipData, or cancel throws the group away. Both commit and cancel reset the
 * shared TransactManager.
 */
package com.taobao.tixel.magicwand.business.edit.model.operation;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.edit.IDurationLimit;
import com.taobao.tixel.magicwand.business.edit.editor.business.ClipAction;
import com.taobao.tixel.magicwand.business.edit.editor.business.TransactManager;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseClip;
import com.taobao.tixel.magicwand.business.edit.model.data.BaseTrackInfo;
import com.taobao.tixel.magicwand.business.edit.model.data.DefaultClipInfo;
import com.taobao.tixel.magicwand.business.edit.model.strategy.IStrategy;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

import java.util.List;

/**
 * 带逻辑策略的track操作对象
 *
 */
@SuppressWarnings("unchecked")
public abstract class BaseTrackOperator<T extends BaseTrackInfo<C>, C extends BaseClip> implements IMainOperatorEvent {


    /**
     * This is the track whose clip list every method here reads and changes.
     */
    protected T mData;

    protected IStrategy mStrategy;
    protected MarvelBox mMarvelBox;
    protected IOperatorProvider mProvider;

    public BaseTrackOperator(MarvelBox marvelBox, T data, IStrategy strategy, IOperatorProvider provider) {
        this.mMarvelBox = marvelBox;
        this.mData = data;
        this.mStrategy = strategy;
        this.mProvider = provider;
    }

    public final int getType() {
        return mData.getType();
    }


    //取消全部的选中状态
    public final boolean unSelectAll() {
        boolean hasClipSelect = false;
        for (C baseClip : mData.getClipList()) {
            // The non-short-circuit | means every clip is deselected. The result tells whether any
            // clip had been selected.
            hasClipSelect = hasClipSelect | baseClip.isSelected();
            baseClip.setSelected(false);
        }
        return hasClipSelect;
    }

    public boolean checkPlace(C model) {
        //如果是主轨的画面，都不用检测，靠插入位置自动判断
        if (model.getClipType() == 1) {
            return true;
        }
        return checkPlace(model.getStartTimeUs(), model.getEndTimeUs());
    }

    //判断当前时间段是否可以添加片段信息
    public boolean checkPlace(long startTime, long endTime) {
        // An empty id skips no clip unless a clip's own id is empty.
        return checkPlace(startTime, endTime, "");
    }

    public boolean checkPlace(long startTime, long endTime, String clipId) {
        // The allowed window is zero to the main track's end, and that end is included. For
        // example, with a main track of 10 s, 9–10 s passes but 9–11 s fails.
        if (startTime < 0 || endTime > mProvider.getMainTrackDurationUs()) {
            return false;
        }
        for (BaseClip clipInfo : mData.getClipList()) {
            // The clip being moved is skipped so that its old position does not block its new one.
            if (TextUtils.equals(clipInfo.getClipId(), clipId)) {
                continue;
            }
            if (isOverlap((C) clipInfo, startTime, endTime)) {
                return false;
            }
        }
        return true;
    }

    public boolean addClipData(C data) {
        if (!checkPlace(data)) {
            return false;
        }
        // Inserts after the last clip that ends at or before the new start, or before the first
        // clip that starts at or after the new end. With [0–1 s, 3–4 s], a 1.5–2.5 s clip lands at
        // index 1. list.add(int, C) does not notify the listener.
        List<C> list = mData.getClipList();
        // For an empty list, add(T) notifies the listener, but markDirty is not called on this
        // path.
        if (list.size() <= 0) {
            list.add(data);
            return true;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (data.getStartTimeUs() >= list.get(i).getEndTimeUs()
                    && (i + 1 == size || data.getEndTimeUs() <= list.get(i + 1).getStartTimeUs())) {
                list.add(i + 1, data);
                data.markDirty();
                return true;
            } else if (data.getEndTimeUs() <= list.get(i).getStartTimeUs()) {
                list.add(i, data);
                data.markDirty();
                return true;
            }
        }
        // This is reached when neither branch matched at any index, and the list is left
        // unchanged.
        return false;
    }

    /***
     *
     * @param index 插入坐标
     * @param data 插入数据
     */
    public boolean addClipData(int index, C data) {
        List<C> list = mData.getClipList();
        // An index equal to size appends. Only the time check is applied, not whether the index
        // matches the clip's times.
        if (index < 0 || index > list.size()) {
            return false;
        }
        if (checkPlace(data)) {
            list.add(index, data);
            return true;
        }
        return false;
    }

    //删除当前clipInfo的数据
    public boolean deleteClipData(C clipInfo) {
        if (clipInfo == null) {
            return false;
        }
        // Only the model changes here and the editor is not called. The listener still hears about
        // it through remove(Object), and then the provider readjusts.
        mData.getClipList().remove(clipInfo);
        mProvider.checkAdjust();
        return true;
    }

    //删除当前clipInfo
    public int deleteClip() {
        C clipInfo = getSelectClipInfo();
        return deleteClip(clipInfo);
    }

    //需要实现删除的操作
    public int deleteClip(C clipInfo) {
        if (clipInfo == null) {
            // Result codes: 0 for success, -1 if the editor refused, -4 if no clip was given.
            return -4;
        }
        // The editor deletes first. If it returns anything other than 0, the list stays as it was.
        if (isSuccessCode(mMarvelBox.meEditor.deleteClip(clipInfo.getClipId()))) {
            mData.getClipList().remove(clipInfo);
            mProvider.checkAdjust();
            return 0;
        }
        return -1;
    }

    public C findClipInfo(String id) {
        for (BaseClip baseClip : mData.getClipList()) {
            // This needs every clip to have a non-null id, and it returns the first match.
            if (baseClip.getClipId().equals(id)) {
                return (C) baseClip;
            }
        }
        return null;
    }

    public C getSelectClipInfo() {
        for (BaseClip baseClip : mData.getClipList()) {
            if (baseClip.isSelected()) {
                return (C) baseClip;
            }
        }
        return null;
    }

    public void selectClip(String id) {
        for (BaseClip baseClip : mData.getClipList()) {
            // This selects exactly the clips with the given id and deselects all others.
            baseClip.setSelected(baseClip.getClipId().equals(id));
        }

    }

    /***
     * 选中clip根据时间轴游标
     *
     */
    public C selectClip(long curPlayTime) {
        BaseClip selectClipInfo = null;
        for (BaseClip baseClip : mData.getClipList()) {
            // Both bounds are included, so at a shared edge both neighbours are selected. For
            // example, with clips ending and starting at 2 s, a play time of 2 s selects both and
            // returns the one later in the list.
            boolean currentSelect = curPlayTime >= baseClip.getStartTimeUs() && curPlayTime <= baseClip.getEndTimeUs();
            baseClip.setSelected(currentSelect);
            if (currentSelect) {
                selectClipInfo = baseClip;
            }
        }
        return (C) selectClipInfo;
    }

    public C getClip(long curPlayTime) {
        C selectClipInfo = null;
        for (BaseClip baseClip : mData.getClipList()) {
            // This uses the same inclusive test as above but leaves selection alone, and the last
            // match in the list wins.
            boolean currentSelect = curPlayTime >= baseClip.getStartTimeUs() && curPlayTime <= baseClip.getEndTimeUs();
            if (currentSelect) {
                selectClipInfo = (C) baseClip;
            }
        }
        return selectClipInfo;
    }

    public List<C> getAllClipInfo() {
        return mData.getClipList();
    }

    public void updateClipTimeBySort() {
        for (BaseClip vlogClipInfo : mData.getClipList()) {
            mMarvelBox.meEditor.setClipStartTimeUs(vlogClipInfo.getClipId(), vlogClipInfo.getStartTimeUs() - 100);
        }
    }

    protected void handleDuration(BaseClip clipInfo, long playtime) {
        handleDuration(clipInfo, mProvider.getCurPlayTimeUs(), playtime);
    }

    protected void handleDuration(BaseClip clipInfo, long startTime, long duration) {
        // Only the end is limited. For example, with play time 8 s, duration 5 s and a 10 s main
        // track, the clip becomes 8–10 s. The start itself is never limited.
        long endTime = startTime + duration;
        long maxDuration = mProvider.getMainTrackDurationUs();
        if (endTime > maxDuration) {
            endTime = maxDuration;
        }
        clipInfo.setStartTimeUs(startTime);
        clipInfo.setEndTimeUs(endTime);
    }

    protected boolean changeClipDuration(String id, float startRatio, float endRatio, boolean isFreedom) {
        long pixelDuration = mProvider.getMainTrackDurationUs();
        // The ratios are fractions of the main track's length. For example, 10 s with 0.2 and 0.5
        // gives 2,000,000 to 5,000,000, a 3 s span.
        long initStartTime = (long) (pixelDuration * startRatio);
        long initEndTime = (long) (pixelDuration * endRatio);
        if (!checkPlace(initStartTime, initEndTime, id)) {
            return false;
        }
        long currentDuration = initEndTime - initStartTime;
        // Spans shorter than 100,000 µs (0.1 s) are refused.
        if (currentDuration < 100000) {
            return false;
        }
        C data = findClipInfo(id);
        if (data == null) {
            return false;
        }
        //限制最大值
        if (data instanceof IDurationLimit) {
            long maxDuration = ((IDurationLimit) data).getOriginalDurationUs();
            // The limit applies only when the clip reports a positive original duration.
            if (maxDuration > 0 && currentDuration > maxDuration) {
                return false;
            }
        }


        //首先修改底层，成功后再更新数据
        boolean isSuccess;
        // The source window is set to start at 0 and run for the new span. Because & is used and
        // not &&, all three editor calls run even after one fails, and the model changes only if
        // all of them return 0.
        isSuccess = isSuccessCode(mMarvelBox.meEditor.setSourceStartTimeUs(id, 0));
        isSuccess = isSuccess & isSuccessCode(mMarvelBox.meEditor.setSourceEndTimeUs(id, currentDuration));
        isSuccess = isSuccess & isSuccessCode(mMarvelBox.meEditor.setClipStartTimeUs(id, initStartTime));
        if (isSuccess) {
            data.setStartTimeUs(initStartTime);
            data.setEndTimeUs(initEndTime);
        }
        return isSuccess;
    }

    private boolean isOverlap(C info, long startTime, long endTime) {
        // Two spans overlap when each starts before the other ends, so clips that only touch, with
        // one ending where the other starts, do not overlap.
        if (info.getStartTimeUs() < endTime && info.getEndTimeUs() > startTime) {
            return true;
        }
        return info.getEndTimeUs() < endTime && info.getEndTimeUs() > startTime;

    }

    @Override
    public void onDelete(DefaultClipInfo clipInfo) {
        // The strategy is optional, and without one these event hooks do nothing.
        if (mStrategy != null) {
            mStrategy.onDelete(mData, clipInfo);
        }

    }

    @Override
    public void onChangeSpeed(DefaultClipInfo clipInfo, long duration) {
        if (mStrategy != null) {
            mStrategy.onChangeSpeed(mData, clipInfo, duration);
        }
    }

    @Override
    public void onAddTransform(DefaultClipInfo clipInfo) {
        if (mStrategy != null) {
            mStrategy.onAddTransform(mData, clipInfo);
        }
    }


    public void transact(int actionType) {
        C selectClipInfo = getSelectClipInfo();
        // Without a selected clip, no transaction is opened and the manager records nothing.
        if (selectClipInfo == null) {
            return;
        }
        mMarvelBox.meEditor.transact();
        TransactManager.getInstance().transact(actionType, selectClipInfo.getClipId());
    }

    public boolean commit() {
        ClipAction clipAction = TransactManager.getInstance().getClipAction();
        // Something happens only if the manager saw a change and recorded an action type other
        // than -1.
        if (TransactManager.getInstance().isDataChanged() && clipAction.mActionType != -1) {
            C clipInfo = findClipInfo(clipAction.mClipId);
            if (clipInfo == null) {
                return false;
            }
            // The editor commit must return 0 before any model update. On the early returns the
            // manager is not reset, so the transaction stays recorded.
            if (!isSuccessCode(mMarvelBox.meEditor.commit())) {
                return false;
            }

            if (clipAction.isApplyAllClip) {
                for (C data : getAllClipInfo()) {
                    updateClipData(data, clipAction);
                }
            } else {
                updateClipData(clipInfo, clipAction);
            }

            TransactManager.getInstance().reset();
            return true;
        }
        return false;
    }

    public void cancel() {
        // The editor's pending edits and the recorded action are both thrown away, whatever state
        // they are in.
        mMarvelBox.meEditor.cancel();
        TransactManager.getInstance().reset();
    }

    protected abstract void updateClipData(C clipInfo, ClipAction clipAction);

    protected boolean isSuccessCode(int code) {
        return code == 0;
    }

    public String splitClip() {
        // This base version always returns null.
        return null;
    }

}
