/*
 * Binds the recorder settings panel to RecorderModel: aspect-ratio radio buttons, plus flashlight
 * control through a toggle button, a two-button radio group, or both. Each view is optional and
 * null-checked, so a layout may carry any subset. User input flows from the two onCheckedChanged
 * callbacks into doChangeFlashlight. Model-driven changes come back through
 * onFlashlightStateChanged, which rewrites the controls from isFlashlightOn(). Camera and recorder
 * events only refresh whether the toggle is enabled.
 */
package com.taobao.taopai.business.record;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;
import com.taobao.tixel.api.media.camera.CameraController;

public class SettingsBinding implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private final RecorderModel model;
    private final RadioGroup mRadioGroupSize;
    private final CompoundButton flashButton;
    private final RadioGroup mRadioGroupNeedFlash;
    private final CameraController cameraClient;

    public SettingsBinding(View view, RecorderModel recorderModel, CameraController cameraClient, TaopaiParams taopaiParams) {
        this.model =recorderModel;
        this.cameraClient = cameraClient;

        mRadioGroupSize = view.findViewById(R.id.radioGroup_size);
        flashButton = view.findViewById(R.id.btn_toggle_flash);

        // Runs before any outside listener can be set through setOnCheckedChangeListener, so the
        // initial check here notifies no one outside.
        if (mRadioGroupSize != null) {
            intializeAspectRatioMode(mRadioGroupSize, recorderModel, taopaiParams);
        }

        if (flashButton != null) {
            flashButton.setOnCheckedChangeListener(this);
        }

        mRadioGroupNeedFlash = view.findViewById(R.id.radioGroup_flash);

        if (mRadioGroupNeedFlash != null) {
            mRadioGroupNeedFlash.setOnCheckedChangeListener(this);
        }

        doUpdateFlashlightVisibility();
        doUpdateFlashlightState();
    }

    private void doChangeFlashlight(boolean flashlightOn) {
        // Tracking fires only when the model reports that the change took effect.
        if (model.setFlashlightOn(flashlightOn)) {
            // toggle succeed
            RecordPageTracker.TRACKER.onToggleFlashMode(flashlightOn);
        }
    }

    private void doUpdateFlashlightState() {
        final boolean flashlightOn = model.isFlashlightOn();
        if (flashButton != null) {
            // setChecked calls onCheckedChanged when the state differs, which hands the model's
            // own value back to doChangeFlashlight.
            flashButton.setChecked(flashlightOn);
        }
        if (mRadioGroupNeedFlash != null) {
            final int buttonId = flashlightOn ? R.id.radioButton_open_flash : R.id.radioButton_stop_flash;

            // RadioGroup.check ignores an id that is already checked, so clearing first makes the
            // check apply and notify every time. The clear itself fires a callback with -1, which
            // onCheckedChanged filters out.
            mRadioGroupNeedFlash.clearCheck();
            mRadioGroupNeedFlash.check(buttonId);
        }
    }

    private void doUpdateFlashlightVisibility() {
        boolean hasFlashlight = cameraClient.hasFlashlight();
        if (flashButton != null) {
            flashButton.setEnabled(hasFlashlight);
        }
    }

    private static void intializeAspectRatioMode(RadioGroup radioGroup, RecorderModel recorderModel, TaopaiParams taopaiParams) {
        final View rb9 = radioGroup.findViewById(R.id.radioButton_size_9);
        final View rb1 = radioGroup.findViewById(R.id.radioButton_size_1);
        final View rb16 = radioGroup.findViewById(R.id.radioButton_size_16);
        final View rb34 = radioGroup.findViewById(R.id.radioButton_size_34);

        {
            // Hides each option the params do not allow. The codes 2, 1, 4 and 8 pair with the 1,
            // 9, 16 and 34 buttons, the same pairing the switch below uses.
            if(!taopaiParams.hasAspectRatio(2)){
                rb1.setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(1)){
                rb9.setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(4)){
                rb16.setVisibility(View.GONE);
            }
            if(!taopaiParams.hasAspectRatio(8)){
                rb34.setVisibility(View.GONE);
            }
        }

        final int videoAspectRatioMode = recorderModel.getVideoAspectRatioMode();

        final int checkedId;
        // Unknown modes fall to the 9 button. For example, mode 4 checks the 16 button, while mode
        // 3 checks the 9 button.
        switch (videoAspectRatioMode) {
            case 2:
                checkedId = R.id.radioButton_size_1;
                break;
            case 4:
                checkedId = R.id.radioButton_size_16;
                break;
            case 8:
                checkedId = R.id.radioButton_size_34;
                break;
            case 1:
            default:
                checkedId = R.id.radioButton_size_9;
                break;
        }
        radioGroup.check(checkedId);
    }

    public void onCameraChanged() {
        doUpdateFlashlightVisibility();
    }

    public void onCameraCharaChanged() {
        doUpdateFlashlightVisibility();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
        int id = compoundButton.getId();
        if (R.id.btn_toggle_flash == id) {
            doChangeFlashlight(value);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        int groupId = radioGroup.getId();
        if (R.id.radioGroup_flash == groupId) {
            // find the radiobutton by returned id
            final CompoundButton radioButton = (CompoundButton) radioGroup.findViewById(checkedId);
            if (radioButton != null && radioButton.isChecked()) {
                doChangeFlashlight(R.id.radioButton_open_flash == checkedId);
            }
        }
    }

    public void onFlashlightStateChanged() {
        doUpdateFlashlightState();
    }

    public void onRecorderStateChange() {
        doUpdateFlashlightVisibility();
    }

    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        if (mRadioGroupSize != null) {
            mRadioGroupSize.setOnCheckedChangeListener( listener );
        }
    }

    public void update() {
        if (mRadioGroupSize != null) {
            // A locked aspect-ratio mode removes the size group from the layout rather than
            // disabling it.
            final int visibility = model.isAspectRatioModeLocked() ? View.GONE : View.VISIBLE;
            mRadioGroupSize.setVisibility(visibility);
        }
    }
}
