/*
 * Turns a list of material details into sound-effect rows in a background task. For each detail,
 * it asks the panel for the cached music path and records whether that file already exists. The
 * finished list is returned as the task result for the panel to display.
 */
package com.taobao.tixel.magicwand.business.edit.music.effect;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.utils.file.FileUtil;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class LoadSoundEffectsTask extends Task
{
    final List details;
    final SoundEffectPanel2 panel;
    LoadSoundEffectsTask(SoundEffectPanel2 panel, List detailList) {
        this.panel = panel;
        this.details = detailList;
    }

    /**
     * Every element must be a MaterialDetail, because the loop casts without checking; the output
     * keeps the input order, with one row per detail.
     */
    protected List<SoundEffectData> buildSoundEffectList() {

        ArrayList<SoundEffectData> list = new ArrayList<>();
        MaterialDetail detail;
        for (Object detailObject : details)
        {
            detail = (MaterialDetail)detailObject;

            SoundEffectData  effectData = new SoundEffectData();
            effectData.mMaterialDetail = detail;

            String path = panel.getMusicFilePath(String.valueOf(detail.getTid()), detail.getVersion());
            effectData.isDownloaded = FileUtil.isFileExist(new File(path));
            effectData.mMaterialPath = path;
            list.add(effectData);
        }
        return list;
    }

    @Override
    protected Object doInBackground() {
        return buildSoundEffectList();
    }
}
