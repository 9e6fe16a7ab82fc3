// Stand-in for the codec pipeline of the export transcoder: a transcode reports its progress and completion
// the way the pipeline does and leaves the input's media at the output path.
package com.taobao.taopai.business.videomerge;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.tixel.android.media.MediaSource;
import com.taobao.tixel.api.export.ProgressCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(DefaultMediaTranscoder.class)
public class ShadowDefaultMediaTranscoder {
    @RealObject
    private DefaultMediaTranscoder real;

    @Implementation
    protected void start() throws Exception {
        File in = ReflectionHelpers.getField(ReflectionHelpers.getField(real, "inputPath"), "path");
        File out = ReflectionHelpers.getField(ReflectionHelpers.getField(real, "outputPath"), "path");
        out.getParentFile().mkdirs();
        Files.copy(in.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        ProgressCallback<DefaultMediaTranscoder> progress = ReflectionHelpers.getField(real, "onProgressCallback");
        if (progress != null) {
            progress.onProgress(real, 50, 0.5f);
            progress.onProgress(real, 100, 1f);
        }
        DefaultMediaTranscoder.Callback callback = ReflectionHelpers.getField(real, "callback");
        callback.onComplete(real);
    }
}
