/*
 * Receives the outcome of resolving a material's dependencies: either success, or a failure with a
 * reason and a description.
 */
package com.taobao.tixel.pibusiness.material;

public interface MaterialDependListener {
        void onMaiResDependSuccess();
        void onMaiResDependFail(String reason, String desc);
    }
