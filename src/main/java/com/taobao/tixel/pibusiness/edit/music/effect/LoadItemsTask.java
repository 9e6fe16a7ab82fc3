/*
 * Turns the material details returned by the list request into SoundEffectItem rows.
 * MusicListPresenter.onMaterialsLoaded starts it as a Task and hands the resulting list to
 * showItems.
 */
package com.taobao.tixel.pibusiness.edit.music.effect;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.tixel.pifoundation.util.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LoadItemsTask extends Task<List<SoundEffectItem>> {
    final List<MaterialDetail> details;
    final MusicListPresenter presenter;

    LoadItemsTask(MusicListPresenter presenter, List<MaterialDetail> materials) {
        this.presenter = presenter;
        this.details = materials;
    }

    protected List<SoundEffectItem> loadItems() {
        List<SoundEffectItem> items = new ArrayList<>();
        for (MaterialDetail detail : details){
            SoundEffectItem item = new SoundEffectItem();
            item.mMaterialDetail = detail;
            // Each path is the presenter's cache path for the item's tid, so isDownloaded shows
            // whether a file from an earlier download is already there. mMaterialPath is set even
            // when the file is missing, and onUse later passes it on.
            String path = presenter.getCachePath(String.valueOf(detail.getTid()),detail.getVersion());
            item.isDownloaded = FileUtil.isFileExist(new File(path));
            item.mMaterialPath = path;
            items.add(item);
        }
        return  items;
    }

    @Override
    protected List<SoundEffectItem> doInBackground() {
        return loadItems();
    }
}
