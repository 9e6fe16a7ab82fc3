/*
 * Drives the transition panel for one clip. onCreate requests the material list, which
 * MaterialListCallback refills into mList, and sizes the duration seek bar from this clip and the
 * next one. Picking a material downloads it through MaterialLoadCallback, which ends in
 * addTransition, while picking the none cell calls removeTransition. tid holds the applied
 * material's tid, with 0 meaning none, and updateCurrentValue flags as current only the item
 * passed to it, or none. setClip must be called before onCreate, because initData and
 * applyDuration read clip.
 */
package com.taobao.tixel.magicwand.business.edit.transfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.business.edit.editor.business.EditBusinessState;
import com.taobao.tixel.magicwand.business.edit.editor.business.VolumeClip;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TransferPresenter extends BasePresenter2 implements TransferPanelAdapter.ItemSelectListener {
    /**
     * This is the same list instance the adapter reads; it is changed here and in
     * MaterialListCallback.
     */
    List<TransferData> mList = new ArrayList<>();
    TransferPanelAdapter adapter;
    int tid;
    private TrackOperatorManager operatorManager;
    private EditorView2 editorView;
    private MaterialRequest materialRequest;
    private TransferPanelView panel;
    private VolumeClip clip;

    public TransferPresenter(Context context, @NonNull TrackOperatorManager operatorManager, EditorView2 editorView, TransferPanelView.DurationListener listener) {
        super(context);
        this.operatorManager = operatorManager;
        this.editorView = editorView;
        this.materialRequest = new MaterialRequest(context);
        this.adapter = new TransferPanelAdapter(mList, this);
        this.panel = new TransferPanelView(context, adapter, listener);
    }

    void addTransition(TransferData data) {
        // Uses the seek bar's current value, so 5 tenths gives 500000 µs.
        long durationUs = panel.getSeekProgress() * 1000000L / 10L;
        int ret = operatorManager.getClipEditor().addTransition(clip, data, durationUs);
        // A result of -1 signals failure; the duration controls are shown either way.
        if (ret == -1) {
            ToastUtils.toastShow(mContext, R.string.add_fail);
        } else {
            EditBusinessState.getInstance().setValue(data);

            applyDuration(durationUs);
            editorView.onStructureChanged();

            // Updating tid turns a second tap on this material into a no-op in onItemSelected.
            tid = data.mMaterialDetail.getTid();
            updateCurrentValue(data);
        }
        panel.setDurationViewVisibility(true);
    }

    void setLoading(TransferData data, boolean isLoading) {
        for (int i = 0; i < mList.size(); i++) {
            TransferData item = mList.get(i);
            // Items are matched by identity, so only the exact TransferData given to the download
            // callback is updated; if the list was rebuilt in the meantime, nothing matches.
            if (data == item) {
                item.mIsLoading = isLoading;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void loadMaterials() {
        materialRequest.loadMaterialList(0, 100, 376002L, 9, new MaterialListCallback(this));
    }

    private void removeTransition() {
        // An empty transition id extra means the clip has no transition, so there is nothing to
        // remove.
        String id = operatorManager.getMarvelEditor().editor.getClipExtra(clip.getClipId(), "qinpai_transition_id");
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The old duration is read before removal so that the preview still jumps to where the
        // transition was.
        long durationUs = operatorManager.getMarvelEditor().editor.getTransitionDurationUs(clip.getClipId());
        // Null data with a duration of -1 is the removal call, and a -1 result reports failure.
        int removeCount = operatorManager.getClipEditor().addTransition(clip, null, -1L);
        if (removeCount == -1) {
            ToastUtils.toastShow(mContext, R.string.remove_fail);
        } else {
            EditBusinessState.getInstance().setValue(null);

            tid = 0;
            applyDuration(durationUs);
            editorView.onStructureChanged();

            updateCurrentValue(null);
        }
        panel.setDurationViewVisibility(false);
    }

    private void updateCurrentValue(TransferData curData) {
        for (int i = 0; i < mList.size(); i++) {
            TransferData data = mList.get(i);
            data.mIsCurValue = curData == data;
        }

        // Null means no transition, so only the none cell is highlighted.
        adapter.setEmptySelected(curData == null);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        VolumeClip src = (VolumeClip) operatorManager.getClipEditor().getNextClip(clip);

        // Both limits are in tenths of a second and capped at half of a clip's length: a 3 s clip
        // gives min(15, 10) = 10, and a 1.2 s next clip then gives min(6, 10) = 6.
        int maxSrcDuration = Math.min((int) (clip.getDurationUs() * 10 / 1000000 / 2), 10);
        int maxResult = Math.min((int) (src.getDurationUs() * 10 / (1000000) / 2), maxSrcDuration);

        panel.setSeekMax(maxResult);
        // The default is 0.5 s unless the limit is shorter: 5 with a limit of 6, or 3 with a limit
        // of 3.
        int defaultValue = Math.min(5, maxResult);

        long durationUs = operatorManager.getMarvelEditor().editor.getTransitionDurationUs(clip.getClipId());
        int progress = defaultValue;
        if (durationUs > 0) {
            // An existing transition overrides the default, so 800000 µs becomes 8 tenths.
            progress = (int) (durationUs * 10 / 1000000);
        }
        panel.setSeekValue(progress);
        panel.setDurationViewVisibility(tid > 0);
    }

    @Override
    public View getView() {
        return panel;
    }

    public boolean isApplyWhole() {
        return panel.isApplyWhole();
    }

    public void setClip(VolumeClip clip) {
        this.clip = clip;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    @Override
    public void onCreate() {
        loadMaterials();
        initData();
    }

    @Override
    public void onDestroy() {
        operatorManager.getClipEditor().selectClip(null);
        editorView.onStructureChanged();
    }

    @Override
    public void onItemSelected(TransferData data) {
        if (data == null) {
            removeTransition();
            return;
        }

        // Tapping the already applied material again skips a repeat download.
        if (tid == data.mMaterialDetail.getTid()) {
            return;
        }

        materialRequest.downloadMaterial(data.mMaterialDetail, new MaterialLoadCallback(this, data));
    }

    public void applyDuration(long durationUs) {
        // Previews the transition window at the clip's end: an end of 3000000 µs with a duration
        // of 500000 seeks to 2500000 and stops at 3000000, and the seek point is clamped at 0.
        long curSeekUs = Math.max(clip.getEndTimeUs() - durationUs, 0);
        operatorManager.setPlayhead(curSeekUs);
        operatorManager.getMarvelEditor().player.setAutoStop(curSeekUs + durationUs);
        editorView.seekTo(curSeekUs);
        editorView.setPlaybackEnabled(true);
    }
}
