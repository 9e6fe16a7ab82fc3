/*
 * The contract the preview activity drives: the activity sets the exit listener and the transition
 * flag, calls show with itself, a container, the media list and a start index, and calls dismiss
 * on teardown.
 */
package com.taobao.qui.media.preview.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.qui.media.preview.model.MediaInfo;

import java.util.List;

public interface PreviewController {

    /**
     * 展示图片预览view
     */
    void show (Activity activity, ViewGroup view, List<MediaInfo> medias, int currentIndex);

    /**
     * 设置退出监听
     */
    void setExitListener (PreviewExitCallback exitCallback);

    /**
     * 销毁预览view
     */
    void dismiss();
    /**
     * 设置是否开启转场动画
     */
    void setTransitionEnabled(boolean enabled);
}
