/*
 * Drives the recorder's self-timer UI: a toggle icon that switches the model's timer setting, and
 * a countdown label that runs one animation per step. startSelfTimer hands control to
 * RecorderModel, which answers through the package-private onSelfTimer handlers. onSelfTimerStart
 * shows the label and hides the HUD. Each end of the step animation calls the model's countdown().
 * onSelfTimerCountdown re-runs the step with the model's current count, and onSelfTimerStop
 * restores the HUD.
 */
package com.taobao.taopai.business.record;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.social.SocialRecordTracker;

public class SelfTimerBinding implements Animator.AnimatorListener, View.OnClickListener {
    protected final RecorderModel modelRecorder;
    private final ImageView ivSelfTimer;
    private final View viewHUD;
    private final View ivRecord;
    private SelfTimerBindingCallback selfTimerBindingCallback;

    TextView tvCountdown;
    final Animator animCountdownStep;

    private boolean faceDanceFlag = false;

    /**
     * Reads the count from the model when it runs, not the seconds passed to onSelfTimerCountdown,
     * which that handler ignores.
     */
    private final Runnable restartAnimator = new Runnable() {
        @Override
        public void run() {
            final int seconds = modelRecorder.getCountdown();
            tvCountdown.setText(Integer.toString(seconds));
            animCountdownStep.start();
        }
    };

    /**
     * Registers with the model first. The self-timer icon and countdown label must be present in
     * the layout, since both are used at once.
     */
    public SelfTimerBinding(RecorderModel recorderModel, View view) {
        this.modelRecorder = recorderModel;
        this.modelRecorder.setSelfTimerBinding(this);
        ivSelfTimer = (ImageView) view.findViewById(R.id.taopai_recorder_self_timer_text);
        ivSelfTimer.setOnClickListener(this);
        ivRecord = view.findViewById(R.id.btn_record);
        viewHUD = view.findViewById(R.id.hud);

        tvCountdown = view.findViewById(R.id.taopai_record_self_timer_countdown_text);
        tvCountdown.setVisibility(View.GONE);
        animCountdownStep = AnimatorInflater.loadAnimator(view.getContext(), R.animator.taopai_recorder_self_timer_countdown);
        animCountdownStep.setTarget(tvCountdown);
        animCountdownStep.addListener(this);
    }

    /**
     * Does not register with the model or attach a click listener. The icon, record view and HUD
     * are new views outside any layout, so later calls on them change nothing on screen. Sets
     * faceDanceFlag, which skips the tracking call in startSelfTimer.
     */
    public SelfTimerBinding(RecorderModel recorderModel, View view,boolean faceDandceFlag) {
        this.modelRecorder = recorderModel;
        this.faceDanceFlag = true;

        tvCountdown = view.findViewById(R.id.taopai_record_self_timer_countdown_text);
        tvCountdown.setVisibility(View.GONE);
        Context context = view.getContext();
        animCountdownStep = AnimatorInflater.loadAnimator(context, R.animator.taopai_recorder_self_timer_countdown);
        animCountdownStep.setTarget(tvCountdown);
        animCountdownStep.addListener(this);

        ivSelfTimer = new ImageView(view.getContext());
        ivRecord = new ImageView(context);
        viewHUD = new View(context);

    }

    public void hide() {
        ivSelfTimer.setVisibility(View.GONE);
    }

    //===============================
    // Animator.AnimatorListener
    //===============================
    @Override
    public void onAnimationCancel(Animator animator) {

    }

    /**
     * Each finished step only calls the model's countdown(); no further step starts here unless
     * onSelfTimerCountdown posts one.
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        modelRecorder.countdown();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    //===============================
    // view.OnClickListener
    //===============================
    @Override
    public void onClick(View view) {
        // The new state is the inverse of the icon's activated flag. The model, icon image and
        // flag are then set to match, and the choice is tracked as 1 or 0.
        final boolean selfTime = !ivSelfTimer.isActivated();
        modelRecorder.setSelfTimeOpen(selfTime);
        ivSelfTimer.setImageResource(selfTime ? R.drawable.taopai_recorder_self_timer_on : R.drawable.taopai_recorder_self_timer_off);
        ivSelfTimer.setActivated(selfTime);
        SocialRecordTracker.recordCountdown(modelRecorder.getTaopaiParams(),selfTime?1:0);
    }

    public void onPause() {
        modelRecorder.cancelSelfTimerIfActive();
    }

    //===============================
    // recorder event handler
    //===============================
    void onSelfTimerCountdown(int seconds) {
        // Posting defers the restart to the label's UI queue instead of running it inside the
        // caller.
        tvCountdown.post(restartAnimator);
    }

    void onSelfTimerReady() {
        if (selfTimerBindingCallback != null){
            selfTimerBindingCallback.onSelfTimerReady();
        }
    }

    /**
     * The first step starts directly, without posting.
     */
    void onSelfTimerStart(int seconds) {
        tvCountdown.setText(Integer.toString(seconds));
        animCountdownStep.start();

        tvCountdown.setVisibility(View.VISIBLE);
        viewHUD.setVisibility(View.INVISIBLE);
    }

    protected void onSelfTimerStop() {
        tvCountdown.setVisibility(View.GONE);
        viewHUD.setVisibility(View.VISIBLE);

        // Dropping a queued restartAnimator stops a step posted just before the stop from
        // restarting on a hidden label.
        tvCountdown.removeCallbacks(restartAnimator);
    }

    public void setSelfTimerBindingCallback(SelfTimerBindingCallback selfTimerBindingCallback) {
        this.selfTimerBindingCallback = selfTimerBindingCallback;
    }

    //===============================
    // action event
    //===============================
    public void setTimer(final boolean toogle) {
        ivSelfTimer.setActivated(toogle);
        ivSelfTimer.setImageResource(toogle ? R.drawable.taopai_recorder_self_timer_on : R.drawable.taopai_recorder_self_timer_off);
        RecordPageTracker.TRACKER.onToggleTimer(toogle);

        modelRecorder.setSelfTimeOpen(toogle);
    }

    /**
     * Same as setTimer, but leaves the model's timer setting untouched.
     */
    public void setTimerVM(final boolean toogle) {
        ivSelfTimer.setActivated(toogle);
        ivSelfTimer.setImageResource(toogle ? R.drawable.taopai_recorder_self_timer_on : R.drawable.taopai_recorder_self_timer_off);
        RecordPageTracker.TRACKER.onToggleTimer(toogle);
    }

    public void show() {
        ivSelfTimer.setVisibility(View.VISIBLE);
    }

    public void startSelfTimer() {
        if(!faceDanceFlag){
            TPUTUtil.onVideoRecordingCountdown();
        }
        modelRecorder.startSelfTimer();
    }

    public static interface SelfTimerBindingCallback {
        void onSelfTimerReady();
    }
}
