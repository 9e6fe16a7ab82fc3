/*
 * Stateless runnable shared through one instance that makes sure the progress bar assets are
 * ready.
 */
package com.taobao.tixel.magicwand.business.edit.progress;

final class ProgressHideTask implements Runnable {
    public static final ProgressHideTask INSTANCE = new ProgressHideTask();

    @Override
    public final void run() {
        ProgressBarAssets.INSTANCE.ensureAssetsReady();
    }
}
