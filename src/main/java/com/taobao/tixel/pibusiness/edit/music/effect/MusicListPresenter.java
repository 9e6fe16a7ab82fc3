/*
 * Drives one category page of the sound-effect picker. On creation it requests the category's
 * materials, converts them to items in a Task, and shows them in a RecyclerView list. mList is the
 * same list object SoundEffectAdapter holds, so every change is made in place and followed by an
 * adapter notification. Tapping a row plays its cached file, or first downloads it through
 * EffectDownloadCallback. The use button hands the item's path and duration to the
 * MusicEffectCallback.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.tixel.pibusiness.edit.EditTracker;
import com.taobao.tixel.pibusiness.edit.music.AudioPlayer;
import com.taobao.tixel.pibusiness.material.MaterialRequest;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;
import com.taobao.tixel.pimarvel.model.base.MaterialDetailExtend;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class MusicListPresenter extends BasePresenter2 implements SoundEffectItemView.ItemActionListener {
    AudioPlayer mediaPlayer;
    SoundEffectAdapter adapter;
    SoundEffectListView listView;
    /**
     * Shared by reference with the adapter, so it must be changed in place and never reassigned.
     */
    private List<SoundEffectItem> mList = new ArrayList<>();
    private MaterialCategoryBean category;
    private MaterialRequest materialRepo;
    private MusicEffectCallback musicCallback;

    MusicListPresenter(Context context, MaterialCategoryBean category, MusicEffectCallback musicCallback) {
        super(context);
        this.musicCallback = musicCallback;
        this.category = category;
        materialRepo = new MaterialRequest(mContext);
        adapter = new SoundEffectAdapter(mList, this);
        listView = new SoundEffectListView(context,adapter);
        mediaPlayer = new AudioPlayer();
    }

    private void onPlaybackComplete(SoundEffectItem item,MediaPlayer mp) {
        item.isPlaying = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the item by identity and refreshes only its row. An item no longer in the list, such
     * as one from before a reload, changes nothing.
     */
    void setItemLoading(SoundEffectItem item,boolean isLoading){
        for (int i = 0; i < mList.size(); i++) {
            SoundEffectItem curItem = mList.get(i);
            if (item == curItem){
                curItem.mIsLoading = isLoading;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private void loadMaterials() {
        listView.showLoadingView();
        // The result returns through MaterialListCallback, which hides the loading view shown just
        // before.
        materialRepo.loadMaterialList(0, 1000, this.category.getCategoryId(), 3, new MaterialListCallback(this));
    }

    /**
     * Returns the material cache directory for the given name with music.mp3 appended, or an empty
     * string when no directory path comes back. For a tid of 42 the result is the cache directory
     * for 42 followed by /music.mp3.
     */
    final String getCachePath(String name, int md5) {
        String path = PathConfig.getMaterialFileCachePath(name, true);
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return path + File.separator + "music.mp3";
        }
    }

    final void onMaterialsLoaded(List<MaterialDetail> materials) {
        Task.builder(new LoadItemsTask(this, materials)).setResultCallback(this::showItems).build().start();
    }

    /**
     * Replaces the contents in place so the adapter, which holds this same list, sees the new
     * rows.
     */
    private void showItems(List<SoundEffectItem> items) {
        mList.clear();
        mList.addAll(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks exactly the given item as playing and every other item as not playing, then redraws
     * all rows.
     */
    private void setPlaying(SoundEffectItem item){
        for (int i = 0; i < mList.size(); i++) {
            SoundEffectItem curItem = mList.get(i);
            curItem.isPlaying = (curItem == item);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same identity rule as setPlaying: only the given item gets mIsCurValue set, and all others
     * are cleared.
     */
    final void setCurrent(SoundEffectItem item){
        for (int i = 0; i < mList.size(); i++) {
            SoundEffectItem curItem = mList.get(i);
            curItem.mIsCurValue = (curItem == item);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onPlay(SoundEffectItem item) {
        // A tap on a row that is still downloading is ignored, so no second download starts for
        // the same item.
        if (item.mIsLoading)return;
        // The row shows as playing at once, before the file is known to exist.
        setPlaying(item);
        EditTracker.INSTANCE.exposeSoundEffect(category.getCategoryId(), item.mMaterialDetail.getTid());

        String path = getCachePath(String.valueOf(item.mMaterialDetail.getTid()), item.mMaterialDetail.getVersion());
        // A cached file plays right away. Otherwise the download callback shows the loading state
        // and plays the file when it arrives.
        if (FileUtil.isFileExist(path)){
            mediaPlayer.play(path,mp -> onPlaybackComplete(item,mp));
        } else {
            materialRepo.downloadMaterialResource(item.mMaterialDetail,new EffectDownloadCallback(this,item));
        }
    }

    @Override
    public void onUse(SoundEffectItem item) {
        MaterialDetail detail = item.mMaterialDetail;
        // The duration is read from the JSON extend field, and -1 is passed when the field or its
        // basic info is missing. A 2000 value gives 2000 * 1000 = 2000000.
        MaterialDetailExtend extend = JSON.parseObject(detail.getExtend(),MaterialDetailExtend.class);
        long tailDuration = -1;
        if (extend != null && extend.mBasicInfo != null){
            tailDuration = extend.mBasicInfo.mAudioDurationMs * 1000;
        }
        musicCallback.addMusic(String.valueOf(detail.getTid()),detail.getName(),item.mMaterialPath,tailDuration);
        EditTracker.INSTANCE.exposeSoundEffectUse(category.getCategoryId(), detail.getTid());
    }

    @Override
    public View getView() {
        return listView;
    }

    @Override
    public void onCreate() {
        this.loadMaterials();
    }

    @Override
    public void onDialogClose(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the audio player created in the constructor, after the base teardown.
        mediaPlayer.release();
    }
}
