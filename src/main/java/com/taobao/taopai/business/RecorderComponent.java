/*
 * Declares the recording page's injection graph. Its Builder takes the activity, project,
 * viewfinder margin, compositor, media recorder, camera controller and audio source, and get()
 * returns the component. Callers then read shared recording objects from it, such as the project,
 * params, project directory, filter manager, model, camera and clip manager, or inject them into
 * the record page.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.Recorder;

import java.io.File;

public interface RecorderComponent {

    Project getProject();

    TaopaiParams getParams();

    File getProjectDir();

    FilterManager getFilterManager();

    @Deprecated
    MusicPlayerManager getMusicManager();

    RecorderModel getModel();

    // record functions
    CameraController getCameraClient();

    TPClipManager getClipManager();

    /** Builds the topic's media loader for the given callback. */
    com.taobao.tixel.api.function.TixelFunction<com.taobao.taopai.business.module.topic.TopicMediaAction.TopicCallback,
            com.taobao.taopai.business.module.topic.TopicMediaAction> getTopicMediaActionFactory();

    /** Fills the injected members of the record page; call it after its content view is set. */
    void inject(TPRecordVideoActivity activity);

    /**
     * Each setter returns the builder so the calls can be chained, ending in get().
     */
    interface Builder {

        Builder setActivity(BaseActivity activity);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] size);

        Builder setCompositor(Compositor value);

        Builder setMediaRecorder(Recorder recorder);

        Builder setCameraClient(CameraController camera);

        Builder setAudioCaptureDevice(RaceMediaSource source);

        RecorderComponent get();
    }
}
