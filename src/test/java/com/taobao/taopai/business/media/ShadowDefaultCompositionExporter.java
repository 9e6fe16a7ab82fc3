// Stand-in for the media pipeline of the composition exporter (the export of a whole project, such as the merge of its
// clips): once the exporter has the project's video (its clips joined into one), the pipeline leaves a stand-in clip
// at the output path, as long as that video and of the project's size, then tells the exporter its duration, its
// progress (in seconds) and its stop, with the messages its graph sends.
package com.taobao.taopai.business.media;

import android.media.MediaMetadataRetriever;
import android.os.Handler;

import com.taobao.taopai.media.ShadowMediaCodecRecorderAdapter;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(DefaultCompositionExporter.class)
public class ShadowDefaultCompositionExporter {
    @RealObject
    private DefaultCompositionExporter real;

    @Implementation
    protected void doStart() throws IOException {
        String video = ReflectionHelpers.<VideoTrack>getField(real, "videoTrack").getPath();
        File out = ReflectionHelpers.getField(ReflectionHelpers.getField(real, "outputPath"), "path");
        long durationMs;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video);
            durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
        ShadowMediaCodecRecorderAdapter.writeClip(out.getPath(), durationMs * 1000,
                ReflectionHelpers.getField(real, "mVideoWidth"), ReflectionHelpers.getField(real, "mVideoHeight"),
                new File(video).length());
        Handler callbacks = ReflectionHelpers.getField(real, "callbackHandler");
        float seconds = durationMs / 1000f;
        callbacks.obtainMessage(message("WHAT_PIPELINE_CREATE"), Float.floatToIntBits(seconds), 0).sendToTarget();
        callbacks.obtainMessage(message("WHAT_PROGRESS"), Float.floatToIntBits(seconds / 2), 0).sendToTarget();
        callbacks.obtainMessage(message("WHAT_PROGRESS"), Float.floatToIntBits(seconds), 0).sendToTarget();
        callbacks.sendEmptyMessage(message("WHAT_STOP_COMPLETE"));
    }

    private static int message(String name) {
        return ReflectionHelpers.getStaticField(DefaultCompositionExporter.class, name);
    }
}
