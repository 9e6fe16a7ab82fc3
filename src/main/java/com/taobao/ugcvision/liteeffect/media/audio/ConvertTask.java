/*
 * Background task that runs its owner's runConvert off the main thread; on cancellation it cancels
 * whichever source converter, background converter and mixer the owner currently holds, then logs
 * it.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.os.AsyncTask;

import com.taobao.ugcvision.liteeffect.EncoderLog;

class ConvertTask extends AsyncTask<Void,Void,Void> {
    final AudioWorker owner;

    ConvertTask(AudioWorker owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        owner.runConvert();
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(owner.srcConverter != null){
            owner.srcConverter.cancel();
        }
        if(owner.bgmConverter != null){
            owner.bgmConverter.cancel();
        }
        if(owner.mixer != null){
            owner.mixer.cancel();
        }
        EncoderLog.error(AudioWorker.TAG, "convertAudio", "convert audio task onCancelled");
    }
}
