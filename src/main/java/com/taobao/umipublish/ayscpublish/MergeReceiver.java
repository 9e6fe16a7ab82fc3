/*
 * Wraps each video merge broadcast in a VideoMergeResult and passes it to the publish task the
 * owning service holds when the broadcast arrives.
 */
package com.taobao.umipublish.ayscpublish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MergeReceiver extends BroadcastReceiver {
    final UmiPublishService service;
    MergeReceiver(UmiPublishService service){
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Missing extras fall back to state 0, progress 0 and null strings.
        VideoMergeResult mergeResult = new VideoMergeResult(intent.getIntExtra("merge_state", 0),
                    intent.getFloatExtra("merge_progress", 0), intent.getStringExtra("err_msg"), intent.getStringExtra("output_path"));
        // The broadcast is dropped while no task exists.
        if (service.publishTask != null) {
            service.publishTask.onVideoMergeResult(mergeResult);
        }
    }
}
