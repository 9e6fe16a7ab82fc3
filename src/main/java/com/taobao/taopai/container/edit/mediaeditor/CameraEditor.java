/*
 * Forwards every camera query and command (facing, flash, state, controller) to the
 * CompositorContext given at construction. It keeps no camera state of its own, so each call needs
 * a non-null compositor. The CAMERA_STATE_ strings name camera states, and getCameraState returns
 * whatever string the compositor reports.
 */
package com.taobao.taopai.container.edit.mediaeditor;

import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.tixel.api.media.camera.CameraController;

public class CameraEditor implements IMediaEditor {
    public static final String CAMERA_STATE_OPEN = "camera_state_open" ;
    public static final String CAMERA_STATE_CONFIGURE = "camera_state_configure";
    public static final String CAMERA_STATE_PREVIEWSTART = "camera_state_previewStart";
    public static final String CAMERA_STATE_STOP = "camera_state_stop";
    private CompositorContext mCompositor;

    public CameraEditor(CompositorContext compositor) {
        this.mCompositor = compositor;
    }

    @Override
    public String getType() {
        return CameraEditor.class.getName();
    }

    @Override
    public void commit() {

    }

    public boolean hasFrontFacingCamera() {
        return mCompositor.hasFrontFacingCamera();
    }

    /**
     * 获取相机状态
     */
    public String getCameraState() {
        return mCompositor.getCameraState();
    }

    public int getCameraFacing() {
        return mCompositor.getCameraFacing();
    }

    /**
     * The facing value is passed through unchecked; its allowed values are whatever the compositor
     * accepts.
     */
    public void setCameraFacing(int cameraFacing) {
        mCompositor.setCameraFacing(cameraFacing);
    }

    /**
     * 切换相机前后置
     */
    public void switchCameraFacing() {
        mCompositor.switchCamera();
    }

    public CameraController getCameraClient() {
        return mCompositor.getCameraClient();
    }

    /**
     * 是否有闪光灯
     */
    public boolean isFlashLightEnable() {
        return mCompositor.isFlashLightEnable();
    }

    /**
     * 是否开启闪光灯
     */
    public boolean isFlashOn() {
        return mCompositor.isFlashOn();
    }

    /**
     * 设置闪光灯
     */
    public void setFlashOn(boolean flashOn) {
        mCompositor.setFlashOn(flashOn);
    }
}
