/*
 * Task that gives a media view a new shader program built on the alpha video shader, then hands
 * that program to the root's engine through tryAttach.
 */
package com.taobao.gpuviewx.view;

import com.taobao.gpuviewx.render.binding.ShaderProgram;
import com.taobao.gpuviewx.view.video.AlphaVideoShader;

class MediaSetupTask implements Runnable {
    final GPUImageMediaView mediaView;
    final RootView root;

    MediaSetupTask(GPUImageMediaView mediaView, RootView root) {
        this.mediaView = mediaView;
        this.root = root;
    }

    @Override
    public void run() {
        mediaView.mediaTarget = new ShaderProgram<>(new AlphaVideoShader());
        root.getEngine().tryAttach(mediaView.mediaTarget);
    }
}
