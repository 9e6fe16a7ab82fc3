/*
 * While recording, polls the module's recorder model on the UI thread every 25ms. Each poll feeds
 * the current recording time back to the model, reports it to the callback, and either signals
 * completion once the maximum duration is reached or schedules the next poll. onRecordStop removes
 * any poll still pending.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

import com.taobao.taopai.thread.UIPoster;

class RecordProgressHelper {
    final PicassoModule mModule;
    IRecordProgressCallBack mCallBack;

    RecordProgressHelper(PicassoModule module, IRecordProgressCallBack callBack) {
        this.mModule = module;
        mCallBack = callBack;
    }

    void onRecordStart() {
        UIPoster.post(mUpdateTimelineTask);
    }

    void onRecordStop() {
        UIPoster.removeCallbacks(mUpdateTimelineTask);
    }

    private Runnable mUpdateTimelineTask = new Runnable() {
        @Override
        public void run() {
            mModule.recorderModel.onRecordFrame(mModule.recorderModel.getRecordingTimeMillis());
            mCallBack.onRecordDurationChange(mModule.recorderModel.getRecordingTimeMillis());
            // Once the limit is reached the task stops rescheduling itself, so onRecordComplete
            // fires only once per run.
            if (mModule.recorderModel.isMaxDurationReached()) {
                mCallBack.onRecordComplete();
            } else {
                UIPoster.postDelayed(this, 25);
            }
        }
    };

    interface IRecordProgressCallBack {
        void onRecordDurationChange(long totalDuration);

        void onRecordComplete();
    }
}
