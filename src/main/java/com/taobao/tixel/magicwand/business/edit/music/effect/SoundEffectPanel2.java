/*
 * Shows one category of sound effects as a list and handles previewing and using them. On create
 * it requests the category's materials; the result goes to a background task that builds rows with
 * download state, and those rows refill the list the adapter renders. Tapping play marks that row
 * as playing and either plays the cached file or starts a download, whose callback plays it and
 * selects the row. Tapping use reports the material and its duration to the listener. Playing,
 * loading and selected flags live on the row objects and are matched by reference.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest;
import com.taobao.tixel.magicwand.business.edit.music.MusicPlayer;
import com.taobao.tixel.magicwand.business.entry.entrance.MaterialDetailExtend;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SoundEffectPanel2
    extends BasePresenter2
    implements SoundEffectItemView.ItemListener
{

    private MaterialCategoryBean categoryBean;
    /**
     * The adapter holds this same list instance, so the code only clears and refills it and never
     * reassigns it.
     */
    private List<SoundEffectData> mList = new ArrayList<>();

    private MaterialRequest materialLoader;
    MusicPlayer musicPlayer;
    SoundEffectAdapter adapter;
    private SoundEffectListener listener;
    SoundEffectListView listView;

    SoundEffectPanel2(Context   context,
                             MaterialCategoryBean categoryBean,
                             SoundEffectListener listener)
    {
        super(context);
        this.listener = listener;
        this.categoryBean = categoryBean;
        this.materialLoader = new MaterialRequest(mContext);
        this.adapter = new SoundEffectAdapter(this.mList, this);
        this.listView = new SoundEffectListView(context, this.adapter);
        this.musicPlayer = new MusicPlayer();
    }

    /**
     * Appends music.mp3 to the material's cache directory, e.g. "/cache/42" becomes
     * "/cache/42/music.mp3"; returns an empty string when no cache directory is available.
     */
    final String getMusicFilePath(String materialId, int version)
    {
        final String filePath = PathConfig.getMaterialFileCachePath(materialId, true);
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return filePath + File.separator + "music.mp3";
    }

    private void stopPlaying(SoundEffectData data, MediaPlayer player) {
        data.isPlaying = false;
        adapter.notifyDataSetChanged();
    }

    //标记是否正在加载
    void setLoading(SoundEffectData data, boolean isLoading) {
        for (int i = 0; i < this.mList.size(); i++) {
            SoundEffectData itemData = this.mList.get(i);
            if (data == itemData) {
                itemData.mIsLoading = isLoading;
                this.adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void loadMaterials() {
        // The loading view stays up until the list callback hides it, on both success and failure.
        listView.showLoadingView();
        this.materialLoader.loadMaterialList(0, 1000, categoryBean.getCategoryId(), 3, new MaterialListCallback(this));
    }

    final void onMaterialsLoaded(List<MaterialDetail> detailList) {
         // Row building runs off the caller's thread; its result then replaces the current list
         // through updateItems.
         Task.wrapTask(new LoadSoundEffectsTask(this, detailList))
            .setCallback(list -> updateItems((List<SoundEffectData>) list)).build().start();
    }

    private void updateItems(List<SoundEffectData> effectList) {
        mList.clear();
        mList.addAll(effectList);
        adapter.notifyDataSetChanged();
    }

    private void markPlaying(SoundEffectData data) {
        for (int i = 0; i < this.mList.size(); i++) {
            SoundEffectData itemData = this.mList.get(i);
            // Only the given row ends up playing; every other row's flag is cleared, and a single
            // full redraw follows.
            itemData.isPlaying = (itemData == data);
        }
        this.adapter.notifyDataSetChanged();
    }

    //标记是否是选中状态
    final void markSelected(SoundEffectData data) {
        for (int i = 0; i < this.mList.size(); i++) {
            SoundEffectData itemData = this.mList.get(i);
            // Same single-choice rule as playing: the given row becomes the current value and all
            // others are cleared.
            itemData.mIsCurValue = itemData == data;
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayClicked(SoundEffectData data) {

        // Taps on a row whose download is in progress are ignored, so one row cannot start a
        // second download.
        if (data.mIsLoading) {
            return;
        }

        // The row is marked playing before the file check, so it shows as playing while its
        // download runs.
        markPlaying(data);

        EditTracker.reportSoundEffectElement(categoryBean.getCategoryId(), data.mMaterialDetail.getTid());

        String path = getMusicFilePath(String.valueOf(data.mMaterialDetail.getTid()), data.mMaterialDetail.getVersion());
        // A cached file plays immediately; otherwise the download callback handles playback and
        // selection once the file arrives.
        if(FileUtil.isFileExist(path)){
            this.musicPlayer.play(path, (mediaPlayer -> stopPlaying(data, mediaPlayer)));
        }else {
            this.materialLoader.downloadNewMaterial(data.mMaterialDetail, new MaterialDownloadCallback(this, data));
        }

    }

    @Override
    public void onUseClicked(SoundEffectData data) {

        MaterialDetail materialDetail = data.mMaterialDetail;
        // Duration stays -1 when the extend JSON or its basic info is absent; otherwise the value
        // is multiplied by 1000, e.g. 2500 becomes 2500000.
        MaterialDetailExtend detailExtend = JSON.parseObject(materialDetail.getExtend(), MaterialDetailExtend.class);
        long duration = -1;
        if (null != detailExtend && detailExtend.mBasicInfo != null) {
            duration = detailExtend.mBasicInfo.mAudioDurationMs * 1000L;
        }
        // Passes the path stored on the row, which is set either when rows are built or when a
        // download succeeds.
        this.listener.onEffectSelected(String.valueOf(materialDetail.getTid()), materialDetail.getName(), data.mMaterialPath, duration);


        //埋点，音效使用
        EditTracker.reportSoundEffectUse(this.categoryBean.getCategoryId(), materialDetail.getTid());
    }


    @Override
    public View getView() {
        return this.listView;
    }

    @Override
    public void onCreate() {
        loadMaterials();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preview player after the base teardown, so no sound keeps playing once the
        // panel is gone.
        this.musicPlayer.release();
    }

    @Override
    public void onDialogClose(int type) {

    }
}
