/*
 * Receives the download result of one dependency for MaterialDependencyChecker. It writes the
 * outcome into its own slot of the shared state array. On success it also stores the resulting
 * path under the material id in the checker's preferences and asks the checker whether all
 * dependencies are now done.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.text.TextUtils;

import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

class MaterialFileCallback implements IMaterialFileListener {
    final MaterialDependencyChecker checker;
    final String type;
    final int[] dependenceStates;
    final int index;
    final MaterialDependListener listener;

    MaterialFileCallback(MaterialDependencyChecker checker, String type, int[] dependenceStates, int index, MaterialDependListener listener) {
        this.checker = checker;
        this.type = type;
        this.dependenceStates = dependenceStates;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public void onProgress(String key, int progress) {

    }

    @Override
    public void onFail(String s, String id, String msg) {
        // Once the checker has reported anything, later failures stay silent, so the listener
        // hears at most one failure.
        if (checker.dependenceResolved) {
            return;
        }
        dependenceStates[index] = 3;
        listener.onDependFail(id, msg);
        checker.dependenceResolved = true;
    }

    @Override
    public void onSuccess(String materialId, String fileUrl) {

        String dependencePath = fileUrl;
        if (TextUtils.equals(type, "font")) {
            // For font dependencies the stored path is the first font file found in the download,
            // not the folder.
            dependencePath = MaterialRequest.MaterialPaths.findFirstFontFile(fileUrl);
        }
        MaterialDependencyChecker.putStringPref(materialId, dependencePath);
        dependenceStates[index] = 2;
        // Rechecks the whole array; only the last dependency to finish finds every slot at 2 and
        // reports success.
        checker.checkDependence(dependenceStates,
                listener);
    }
}
