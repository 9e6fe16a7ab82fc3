/*
 * Drives the record button from touch input. A press that moves after more than 100 ms starts
 * recording through toRecord(true), and releasing it stops recording. A quick tap starts recording
 * with toRecord(false), or stops it if recording is already on. doUpdate copies
 * model.isRecording() into the checked state of the button and its background when they are
 * Checkable. It runs on record start, on record stop and at animation end. onSwitchCamera blocks
 * the button until onCameraConfigure.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.taobao.taopai.business.R;

public class RecordButtonBinding implements Animator.AnimatorListener {
    public interface RecordListener {
        void toRecord(boolean p);

        void toStop();
    }

    private final View mRecordImg;
    private final View backgroundView;

    RecorderModel model;
    RecordListener recordListener;
    private Handler handler;
    /**
     * Ensures toRecord(true) is called only once per hold; both flags are cleared on release and
     * while switching camera.
     */
    boolean mToRecordIsCalled = false;
    boolean longTouchMode;
    private boolean switchingCamera;


    public RecordButtonBinding(View view, RecorderModel recorderModel, RecordListener recordListener) {
        final Context context = view.getContext();

        this.model = recorderModel;
        this.recordListener = recordListener;

        this.handler = new Handler();
        this.mRecordImg = view.findViewById(R.id.btn_record);
        this.backgroundView = view.findViewById(R.id.btn_record_bg);

        this.mRecordImg.setOnTouchListener(this.recordOnTouchListener);
    }

    public void onDestroy() {

    }


    private void doUpdate() {
        // Views that are not Checkable are left unchanged.
        boolean checked = model.isRecording();

        if (mRecordImg instanceof Checkable) {
            ((Checkable) mRecordImg).setChecked(checked);
        }

        if (backgroundView instanceof Checkable) {
            ((Checkable) backgroundView).setChecked(checked);
        }
    }


    public void onClipListChanged() {

    }

    public void onRecordStart() {
        doUpdate();
    }

    public void onRecordStop() {
        doUpdate();
    }


    /**
     * Called once the camera is ready again, re-enabling the button and its touch handling.
     */
    public void onCameraConfigure() {
        this.mRecordImg.setClickable(true);
        this.switchingCamera = false;
    }

    public void onSwitchCamera() {
        this.mRecordImg.setClickable(false);
        this.switchingCamera = true;
    }

    public void onRecordLimitReached() {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.doUpdate();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    private final View.OnTouchListener recordOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int action = event.getActionMasked();
            boolean keep;

            // Returning false leaves the event unconsumed when nobody listens.
            if (RecordButtonBinding.this.recordListener == null) {
                return false;
            }

            // While the camera switches, touches are consumed but do nothing.
            if (switchingCamera) {
                mToRecordIsCalled = false;
                longTouchMode = false;
                return true;
            }

            keep = true;

            switch (action) {

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_CANCEL is handled like a release, so a cancelled short press still
                    // toggles recording.
                    if (longTouchMode) {
                        if (RecordButtonBinding.this.model.isRecording()) {
                            RecordButtonBinding.this.recordListener.toStop();
                        }
                    } else {
                        if (!RecordButtonBinding.this.model.isRecording()) {
                            RecordButtonBinding.this.recordListener.toRecord(false);
                        } else {
                            RecordButtonBinding.this.recordListener.toStop();
                        }
                    }

                    mToRecordIsCalled = false;
                    longTouchMode = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Hold time is checked only on move events; a press that produces no move
                    // event counts as a tap however long it lasts.
                    if (event.getEventTime() - event.getDownTime() > 100) {
                        longTouchMode = true;
                    }

                    if (longTouchMode && !RecordButtonBinding.this.model.isRecording()) {
                        if (!mToRecordIsCalled) {
                            // The true flag marks a hold start; taps pass false.
                            RecordButtonBinding.this.recordListener.toRecord(true);
                            mToRecordIsCalled = true;
                        }
                    }
                    break;
            }

            return keep;
        }
    };
}
