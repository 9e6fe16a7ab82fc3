/*
 * Links one transcoder run back to its VideoTranscoder. On success it records source to output in
 * the owner's cache, saves the cache, closes the transcoder and posts completion. On error it
 * closes the transcoder and posts the failure.
 */
package com.taobao.tixel.magicwand.common.video;

import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.mediafw.MediaPipelineException;

class TranscodeCallback implements DefaultMediaTranscoder.Callback {

    final VideoTranscoder owner;
    final String originFilePath;
    final String destinationPath;

    TranscodeCallback(final VideoTranscoder owner, final String originFilePath, final String destinationPath){
        this.owner = owner;
        this.originFilePath = originFilePath;
        this.destinationPath = destinationPath;
    }

    @Override
    public void onComplete(DefaultMediaTranscoder transcoder) {
        // The entry is added before saveCacheAsync serializes the map, so the saved file includes
        // this result.
        owner.cache.put(originFilePath, destinationPath);
        owner.saveCacheAsync();
        transcoder.close();
        // Completion is reported after close, so listeners get the path of a finished output file.
        owner.notifyComplete(originFilePath, destinationPath);
    }

    @Override
    public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException exception) {
        transcoder.close();
        owner.onTranscodeError(originFilePath, exception);
    }
}
