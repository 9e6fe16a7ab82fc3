/*
 * Drives recording through the editor session's record and camera editors for PicassoBaseFragment.
 * The constructor sets video mode and the max record time, posts the permission check, and creates
 * a RecordProgressHelper whose callbacks go to the fragment. toggleRecordState starts and stops
 * that helper together with the record state.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.record.module.hub.picasso;

/**
 *  录像管理类
 */
class PicassoRecordManager {

    private PicassoModule mModule;
    private RecordProgressHelper mProgressHelper;

    PicassoRecordManager(PicassoModule module, int subDuration, RecordProgressHelper.IRecordProgressCallBack callBack) {
        mModule = module;
        mProgressHelper = new RecordProgressHelper(mModule, callBack);
        init(subDuration);
    }

    //   设置录像模式和最大录制时长，并检查权限
    private void init(int subDuration) {
        mModule.editorSession.getRecordEditor().setRecordMode("record_mode_video");
        // subDuration comes from the sub_capture_duration query value and is 0 when that is
        // missing.
        mModule.editorSession.getRecordEditor().setMaxRecordTime(subDuration);
        mModule.editorSession.postCommand("plugin_checkpermision", "record_mode_video");
    }

    String getRecordState() {
        return mModule.editorSession.getRecordEditor().getRecordState();
    }

    //   录制完毕的操作
    void handleRecordComplete() {
        // The state is set to record_cap_pause before record_cap_complate, so the recording passes
        // through the same pause state a manual stop uses before it is marked complete.
        mModule.editorSession.getRecordEditor().setRecordState("record_cap_pause");
        mModule.editorSession.getRecordEditor().setRecordState("record_cap_complate");
    }

    //   切换前后的摄像头
    void switchCamera() {
        mModule.editorSession.getCameraEditor().switchCameraFacing();
    }

    //   切换闪光灯开关，返回切换后是否开启
    boolean switchFlashLight() {
        // The fragment ignores the return value; its flashlight icon follows
        // state_data_flashlightStateChange instead.
        mModule.editorSession.getCameraEditor().setFlashOn(!mModule.editorSession.getCameraEditor().isFlashOn());
        return mModule.editorSession.getCameraEditor().isFlashOn();
    }

    //   切换录制状态
    void toggleRecordState() {
        if (!mModule.editorSession.getRecordEditor().isRecording()) {
            mModule.editorSession.getRecordEditor().setRecordState("record_cap_start");
            mProgressHelper.onRecordStart();
        } else {
            //   录制停止
            mModule.editorSession.getRecordEditor().setRecordState("record_cap_pause");
            mProgressHelper.onRecordStop();
        }
    }
}
