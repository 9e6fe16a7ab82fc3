/*
 * Declares a recording injection graph like RecorderComponent but built around
 * SocialRecordVideoFragment. Its Builder takes the fragment plus the project, viewfinder margin,
 * compositor, media recorder, camera controller, audio source and a record action callback, and
 * the component injects that fragment. It has no topic media action factory.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.stage.Compositor;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.Recorder;

import java.io.File;

public interface RecorderComponent4 {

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

    void inject(SocialRecordVideoFragment activity);

    interface Builder {

        Builder setActivity(SocialRecordVideoFragment activity);

        Builder setProject(Project project);

        Builder setViewfinderMarginTop(int[] size);

        Builder setCompositor(Compositor value);

        Builder setMediaRecorder(Recorder recorder);

        Builder setCameraClient(CameraController camera);

        Builder setAudioCaptureManager(RaceMediaSource source);

        /**
         * Only this builder takes a RecordActionCallback; RecorderComponent's builder has no such
         * setter.
         */
        Builder setRecordActionCallback(RecordActionCallback callback);

        RecorderComponent4 get();
    }
}
