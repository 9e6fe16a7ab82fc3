/*
 * Binds a radio group of speed buttons to speed levels from -2 to 2 and forwards each change to
 * the RecordEditor or the RecorderModel, whichever constructor supplied. Tapping the root view
 * hides the panel. setSpeedLevel maps a level back onto a button, and the radio group then reports
 * that change through the same callback.
 */
package com.taobao.taopai.business.media;

import android.view.View;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;

public class ShiftSpeedManager  implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

    /**
     * Set only by the first constructor; the second leaves it null.
     */
    private RecorderModel model;
    /**
     * Set only by the second constructor; when it is non-null it takes precedence over model.
     */
    private RecordEditor recordEditor;

    private final RadioGroup llShiftSpeed;
    private final View flShiftSpeedRoot;

    public ShiftSpeedManager(View shiftSpeedRoot, RecorderModel model) {
        this.model = model;
        flShiftSpeedRoot = shiftSpeedRoot;
        flShiftSpeedRoot.setOnClickListener(this);
        llShiftSpeed = (RadioGroup) flShiftSpeedRoot.findViewById(R.id.ll_shift_speed);
        llShiftSpeed.setOnCheckedChangeListener(this);
        flShiftSpeedRoot.setOnClickListener(this);
        // Runs after the listener is attached, so if this changes the selection, level 0 is
        // forwarded at once.
        llShiftSpeed.check(R.id.btn_normal);
    }

    public ShiftSpeedManager(View flShiftSpeedRoot, RecordEditor recordEditor) {
        this.recordEditor = recordEditor;
        this.flShiftSpeedRoot = flShiftSpeedRoot;
        flShiftSpeedRoot.setOnClickListener(this);
        llShiftSpeed = (RadioGroup) flShiftSpeedRoot.findViewById(R.id.ll_shift_speed);
        llShiftSpeed.setOnCheckedChangeListener(this);
        flShiftSpeedRoot.setOnClickListener(this);
        llShiftSpeed.check(R.id.btn_normal);
    }

    public void hide() {
        if(flShiftSpeedRoot != null) {
            this.flShiftSpeedRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids, including -1 when the selection is cleared, fall through to level 0.
        int speedLevel = 0;
        if (checkedId == R.id.btn_normal) {
            speedLevel = 0;
        } else if (checkedId == R.id.btn_fast) {
            speedLevel = 1;
        } else if (checkedId == R.id.btn_fastest) {
            speedLevel = 2;
        } else if (checkedId == R.id.btn_slow) {
            speedLevel = -1;
        } else if (checkedId == R.id.btn_slowest) {
            speedLevel = -2;
        }
        // With the first constructor recordEditor is null, so the model receives the level.
        if(null != recordEditor) {
            recordEditor.setRecordSpeed(speedLevel);
        }else {
            model.setVideoSpeedLevel(speedLevel);
        }

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the button group itself are ignored; only the root id hides the panel.
        if (id == R.id.ll_shift_speed) {
            return;
        } else if (id == R.id.rl_shift_speed_root) {
            hide();
        }
    }

    public void setSpeedLevel(int speedLevel){
        // Levels outside -2 to 2 select the normal button, which then reports level 0.
        if (speedLevel == -2) {
            llShiftSpeed.check(R.id.btn_slowest);
        } else if (speedLevel == -1) {
            llShiftSpeed.check(R.id.btn_slow);
        } else if (speedLevel == 1) {
            llShiftSpeed.check(R.id.btn_fast);
        } else if (speedLevel == 2) {
            llShiftSpeed.check(R.id.btn_fastest);
        } else {
            llShiftSpeed.check(R.id.btn_normal);
        }
    }

    public void show() {
        if(flShiftSpeedRoot != null) {
            this.flShiftSpeedRoot.setVisibility(View.VISIBLE);
        }
    }

}
