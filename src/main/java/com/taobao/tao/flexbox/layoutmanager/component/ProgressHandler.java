/*
 * A main-looper handler that advances the owning ProgressComponent's bar by one unit per message
 * toward targetProgress. It reschedules itself after interval milliseconds until the target is
 * reached and saves the shown value into currentProgress.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;

class ProgressHandler extends Handler {
    final  ProgressComponent owner;

    ProgressHandler(ProgressComponent owner,Looper looper){
        super(looper);
        this.owner=owner;
    }
    @Override
    public void handleMessage(Message msg) {
        if(owner.view!=null){
            int pg=((ProgressBar)owner.view).getProgress();
            // A bar at or past the target does nothing, which ends the chain. For example, with
            // target 60, a bar at 58 is set to 59 and schedules one more step; at 59 it is set to
            // 60 and stops.
            if (owner.targetProgress > pg) {
                ((ProgressBar) owner.view).setProgress(Math.min(owner.targetProgress,pg+1));
                if(owner.targetProgress>pg+1){
                    sendEmptyMessageDelayed(0,owner.interval);
                }
                owner.currentProgress=((ProgressBar) owner.view).getProgress();
            }
        }
    }
}
