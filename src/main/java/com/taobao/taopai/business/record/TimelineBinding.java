/*
 * Keeps the recording-time label in step with RecorderModel while recording. It polls every 25 ms
 * on the UI poster from onRecordStart until onRecordStop, or until the model's maximum duration is
 * reached; then the optional limit callback runs once.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.thread.UIPoster;

public class TimelineBinding {

    final RecorderModel modelRecorder;
    private final TextView tvTime;
    Runnable onRecordLimitReached;

    public TimelineBinding(View containerView, RecorderModel recorderModel) {
        this.modelRecorder = recorderModel;

        tvTime = (TextView) containerView.findViewById(R.id.taopai_record_video_recordtime_txt);

        onRecordTimeChanged();
    }

    //===============================
    // update timer
    //===============================
    private Runnable mUpdateTimelineTask = new Runnable() {
        // Each tick pushes the current recording time into the model before refreshing the label,
        // so the label reads the updated duration. The task reschedules itself only while under
        // the limit.
        public void run() {
            final long frameTimestamp = modelRecorder.getRecordingTimeMillis();

            modelRecorder.onRecordFrame( frameTimestamp );

            onRecordTimeChanged();

            if (modelRecorder.isMaxDurationReached()) {

                if (onRecordLimitReached != null) {
                    onRecordLimitReached.run();
                }
            } else {
                UIPoster.postDelayed( this, 25 );
            }
        }
    };

    public void onRecordStart() {
        UIPoster.post( mUpdateTimelineTask );
    }

    public void onRecordStop() {
        UIPoster.removeCallbacks( mUpdateTimelineTask );
    }

    public void onRecordTimeChanged() {
        final float timelineDuration = modelRecorder.getTimelineDuration();
        final float maxTimelineDuration = modelRecorder.getMaxTimelineDuration();

        // A duration of zero or less shows the maximum; otherwise the value is capped, so 20
        // against a maximum of 15 shows 15.
        final float duration = timelineDuration <= 0 ? maxTimelineDuration : Math.min( timelineDuration, maxTimelineDuration );

        String mText = tvTime.getContext().getString(R.string.taopai_second_pattern, duration);
        tvTime.setText(mText);
    }

    public void setOnRecordLimitReachedCallback(Runnable recordLimitReachedCallback) {
        this.onRecordLimitReached = recordLimitReachedCallback;
    }
}
