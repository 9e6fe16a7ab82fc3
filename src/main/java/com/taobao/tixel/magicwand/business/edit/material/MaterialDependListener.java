/*
 * Receives the outcome of resolving a material's dependencies: all ready, or one failed.
 */
package com.taobao.tixel.magicwand.business.edit.material;

public interface MaterialDependListener {
    public void onMaiResDependSuccess();

    public void onDependFail(String materialId, String msg);


}
