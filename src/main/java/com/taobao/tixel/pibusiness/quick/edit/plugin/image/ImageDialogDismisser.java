/*
 * Runnable that, when run, resumes the image plugin's music by calling playMusic().
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.image;

import kotlin.Metadata;

@Metadata
final class ImageDialogDismisser implements Runnable {
    final ImageEditorPlugin plugin;

    ImageDialogDismisser(ImageEditorPlugin imageEditorPlugin) {
        this.plugin = imageEditorPlugin;
    }

    @Override
    public final void run() {
        this.plugin.playMusic();
    }
}
