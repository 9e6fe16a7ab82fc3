/*
 * Handles the download result for one entry of a material's dependence list. Each instance writes
 * into its own slot of a status array shared by one resolver run. On success it stores the file
 * path in preferences under the dependency name, marks the slot 2, and asks the resolver whether
 * every slot is done. On failure it marks the slot 3 and reports the failure.
 */
package com.taobao.tixel.pibusiness.material;

import android.text.TextUtils;

import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

/**
 *  依赖资源的获取回调
 */
class DependFileListener implements IMaterialFileListener {

    final MaterialDependencyResolver owner;
    final String type;
    final int[] results;
    final int index;
    final MaterialDependListener listener;

    DependFileListener(MaterialDependencyResolver owner, String type, int[] results, int index, MaterialDependListener listener) {
        this.owner = owner;
        this.type = type;
        this.results = results;
        this.index = index;
        this.listener = listener;
    }


    @Override
    public void onSuccess(String name, String file) {
        // For fonts, the stored path is the font file located inside the download, not the
        // download path itself.
        MaterialDependencyResolver.putPrefString(name, TextUtils.equals(type, "font") ? MaterialRequest.MaterialHelper.findFontFile(file) : file);
        results[index] = 2;
        owner.checkDependStatus(results, listener);
    }

    @Override
    public void onFail(String type, String name, String msg) {
        // The resolver's shared finished flag keeps a later failure from reaching the listener
        // once an outcome has been reported.
        if (owner.finished) {
            return;
        }
        results[index] = 3;
        listener.onMaiResDependFail(name,msg);
        owner.finished = true;
    }

    @Override
    public void onProgress(String fileName, int percent) {
        // no-op
    }

}
