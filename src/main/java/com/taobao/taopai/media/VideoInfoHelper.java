/*
 * Counts the audio tracks of a media file off the calling thread. The path is checked at once,
 * then a pool task opens the file with MediaExtractor, counts the tracks whose MIME type begins
 * with "audio", and reports either the count or the I/O error message through the listener.
 */
package com.taobao.taopai.media;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;

public class VideoInfoHelper {

    public interface AudioTrackListener {
        void onSuccess(int trackCount);
        void onFail(String errMsg);
    }

    public static void getVideoAudioTracks(final String videoPath, final AudioTrackListener listener) {
        // A null listener throws at once, because there would be nowhere to report a result.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (TextUtils.isEmpty(videoPath)) {
            listener.onFail("videoPath is empty");
            return;
        }

        // Callbacks from here on run on a thread of AsyncTask's shared pool, not on the caller's
        // thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                MediaExtractor mediaExtractor = new MediaExtractor();
                int audioTrackCount = 0;
                try {
                    mediaExtractor.setDataSource(videoPath);
                    int trackCount = mediaExtractor.getTrackCount();
                    for (int i = 0; i < trackCount; ++i) {
                        MediaFormat format = mediaExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Tracks without a MIME type are skipped, so a file with one video and two
                        // audio tracks yields 2.
                        if (mime != null) {
                            if (mime.startsWith("audio")) {
                                audioTrackCount++;
                            }
                        }
                    }
                    listener.onSuccess(audioTrackCount);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onFail(e.getMessage());
                } finally {
                    // Runs on both the success path and the IOException path.
                    mediaExtractor.release();
                }
            }
        });
    }

}
