/*
 * Drives the speed-change dialog: it creates a ChangeSpeedView with itself as listener, fills it
 * from the selected clip on creation, previews ruler values as they settle, and applies or
 * discards the choice when the dialog closes. A clip selected on an audio track goes through
 * applyClipSpeed, and any other selection goes through the main track in applySpeed. Every close
 * reports confirm or cancel to the dialog callback and pauses playback.
 */
package com.taobao.tixel.pibusiness.edit.speed;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.edit.EditorView2;
import com.taobao.tixel.pibusiness.edit.bottom.dialog.PresenterDialog;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ResourceUtils;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioTrackEditor;
import com.taobao.tixel.pimarvel.model.base.ClipModel;
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder;
import com.taobao.tixel.pimarvel.track.TrackManager;

public class ChangeSpeedPresenter extends BasePresenter2 implements ChangeSpeedView.OnSpeedChangeListener{

    private ChangeSpeedView speedView;
    private EditorView2 editCallback;
    private TrackManager timeline;
    private EditorModelHolder editorModel;
    /**
     * Original length of the selected clip in microseconds, the base for the before and after
     * duration text.
     */
    private long durationUs;
    /**
     * Told 1 or 0 when the dialog closes.
     */
    private PresenterDialog.DialogCloseListener dialogCallback;

    public ChangeSpeedPresenter(@NonNull Context context, EditorModelHolder editorModel, PresenterDialog.DialogCloseListener dialogCallback) {
        super(context);
        this.editorModel = editorModel;
        this.timeline = editorModel.getExporter();
        // The editor view comes from the model extras under "EditCallBack"; if it is absent,
        // editCallback is null and later calls on it throw.
        this.editCallback = (EditorView2) editorModel.getExtras().get("EditCallBack");
        this.speedView = new ChangeSpeedView(context, this);

        this.dialogCallback = dialogCallback;
    }

    private void refreshClip(ClipModel clip) {
        editCallback.seekToStart(clip.getStartTimeUs());
        editCallback.seekToEnd(clip.getStartTimeUs());
    }

    private void applySpeed(float value, boolean isGlobal) {
        boolean result ;
        // isGlobal comes from the view's checkbox: checked goes through applyVolumeToAll,
        // unchecked through applyVolumeToLast.
        if (isGlobal) {
            result = timeline.getMainTrack().applyVolumeToAll(value);
        } else {
            result = timeline.getMainTrack().applyVolumeToLast(value);
        }
        final ClipModel clip = (ClipModel) timeline.getMainTrack().getSelectedClip();
        // The follow-up steps run only when the track reported success and a clip is still
        // selected.
        if (result && clip != null) {
            timeline.setPosition(clip.getStartTimeUs());
            editCallback.showTrimPanel();
            timeline.seekTo(67108864L);
            editCallback.hideMusicPanel();

            // refreshClip runs 150 ms later through ThreadManager with the clip captured here, not
            // whatever is selected by then.
            ThreadManager.postDelayed(2, () -> refreshClip(clip), 150L);
        }
    }

    private void setDuration(long duration) {
        this.durationUs = duration;
    }

    private void applyClipSpeed(float speed) {
        // The cast presumes the selected track is an AudioTrackEditor; onSpeedChanged only calls
        // this method when the selected clip is an AudioClip.
        AudioTrackEditor track = (AudioTrackEditor) timeline.getSelectedTrack();
        AudioClip clip = track.getSelectedClip();
        if (clip != null) {
            track.setClipSpeed(clip.getClipId(), speed);
            timeline.seekTo(67108864L);
            editCallback.hideMusicPanel();
        }
    }

    /**
     * Reads duration and current speed from the selection: an audio-track clip supplies both
     * directly, otherwise the main track's selected clip supplies the speed and the track its clip
     * duration. With no main-track selection it returns early, leaving the ruler at 1 and the
     * duration text unset.
     */
    private void initData() {
        float curSpeed;
        if (timeline.getSelectedClip() instanceof AudioClip) {
            AudioClip clip = (AudioClip) timeline.getSelectedClip();
            setDuration(clip.getDurationUs());
            curSpeed = clip.getSpeed();
        } else {
            // A different AudioClip class from the imported one, taken from the model's audio
            // package.
            com.taobao.tixel.pimarvel.model.audio.AudioClip currentClip = (com.taobao.tixel.pimarvel.model.audio.AudioClip) timeline.getMainTrack().getSelectedClip();
            if (currentClip == null) {
                return;
            }
            setDuration(timeline.getMainTrack().getClipDurationUs());
            curSpeed = currentClip.getSpeed();
        }
        setCurSpeed(curSpeed);
    }

    private void setCurSpeed(float curSpeed) {
        speedView.setCurSpeed(curSpeed);
        // The new length is the original divided by the speed; for example, 10,000,000 µs at 2.0
        // gives 5,000,000 µs, shown as "10s > 5s". A speed of 0 gives an infinite float, which the
        // cast turns into Long.MAX_VALUE.
        speedView.setDurationText(durationUs, (long) (durationUs / curSpeed));
    }

    private void setCheckBoxText(String text) {
        speedView.setCheckBoxText(text);
    }

    /**
     * Called by the view when the dialog closes; usable is true only when it was confirmed, so a
     * cancel applies nothing but still closes the dialog and pauses playback.
     */
    @Override
    public void onSpeedChanged(boolean usable, float value, boolean isGlobal) {
        if (usable) {
            if (timeline.getSelectedClip() instanceof AudioClip) {
                applyClipSpeed(value);
            } else {
                applySpeed(value, isGlobal);
            }
        }
        // Reports 1 for confirm and 0 for cancel.
        dialogCallback.onDialogClose(usable?1:0);
        editCallback.setPlaying(false);
    }

    /**
     * Live preview while the ruler moves: the duration text and the Marvel editor's clip speed
     * follow each settled value, and the preview range is reset to the clip's new start and end
     * times.
     */
    @Override
    public void onValueSettled(float value) {
        speedView.setDurationText(durationUs, (long) (durationUs / value));
        // With nothing selected, only the duration text changes.
        if (timeline.getSelectedClip() != null) {
            editorModel.getMarvel().editor.setClipSpeed(timeline.getSelectedClip().getClipId(), value);
            editCallback.setRange(timeline.getSelectedClip().getStartTimeUs(),timeline.getSelectedClip().getEndTimeUs());
        }
    }

    @Override
    public View getView() {
        return speedView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        editCallback.setPlaying(false);
        setCheckBoxText(ResourceUtils.getString(AppResources.StringRes2.whole_change_speed));
        initData();
    }
}
