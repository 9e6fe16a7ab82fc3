/*
 * Turns recording commands into changes on a shared RecorderModel, and often also on the camera
 * controller, session client, clip manager or music manager. Clip additions and full clip deletion
 * are reported to the custom module manager as named state updates. Most response methods take a
 * boxed or Object value, cast it and store it in the model; some then push the value the model now
 * holds on to the camera or session. doApplyCaptureMode reads the mode back from the model, so
 * callers must set the mode first, as responseRecordMode does. Sticker parsing is asynchronous, so
 * mPasterId and the sticker ids in the params change only when the parse callback delivers a file.
 */
package com.taobao.taopai.container.record;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.ali.device.DeviceScorer;
import com.taobao.taopai.api.assets.AssetDescriptor;
import com.taobao.taopai.business.bean.record.VideoRatio;
import com.taobao.taopai.business.beautysticker.JsonParse;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.UgcExtraUtils;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.AudioTrack;

import java.util.ArrayList;
import java.util.Map;

/**
 * 兼容处理
 *
 */
public class RecorderModelCompat {
    /**
     * Source of the sticker id extras and of the default ratio and lens facing that reset
     * restores.
     */
    private TaopaiParams mParams;

    private RecorderModel mRecorderModel;

    /**
     * 相机操作类
     */
    private CameraController mCameraClient;

    /**
     * Supplies the project whose audio track is replaced and receives the image or video usage
     * hint.
     */
    private SessionClient mSessionClient;

    /**
     * 拍摄片段管理类
     */
    private TPClipManager mClipManager;

    /**
     * 音乐管理类
     */
    private MusicPlayerManager mMusicManager;

    /**
     * 用户自定义Module管理类
     */
    private CustomModuleManager mCustomModuleManager;

    /**
     * Tid of the last sticker whose parse returned a file while a model was present; removing the
     * sticker with null leaves this value unchanged.
     */
    private String mPasterId;
    /**
     * Package-private and filled through setRecorderModelOperation; while it is null,
     * responseRecordState does nothing.
     */
    RecorderModelOperation recorderModelOperation;

    /**
     * Only stores the references; later methods differ in which of them they check for null before
     * use.
     */
    public RecorderModelCompat(TaopaiParams taopaiParams,
                               RecorderModel recorderModel,
                               CameraController cameraClient,
                               SessionClient sessionClient,
                               TPClipManager clipManager,
                               MusicPlayerManager musicManager,
                               CustomModuleManager customModuleManager) {
        this.mParams = taopaiParams;
        this.mRecorderModel = recorderModel;
        this.mCameraClient = cameraClient;
        this.mSessionClient = sessionClient;
        this.mClipManager = clipManager;
        this.mMusicManager = musicManager;
        this.mCustomModuleManager = customModuleManager;

    }

    /**
     * 检查能否使用高端贴纸
     */
    private boolean checkIfUseHDSticker() {

        // Starts false, so a missing switch, a non-numeric level or any exception thrown while
        // reading the device score means plain stickers.
        boolean result = false;
        try {
            //是否开启高端贴纸
            String enable = OrangeUtil.getEnableHDStickerStr();
            //高端贴纸机型等级上限，等级为0的机型不使用
            String MemLevel = OrangeUtil.getHDStickerMemLevelStr();
            if (!TextUtils.isEmpty(enable)
                    && Boolean.parseBoolean(enable)
                    && !TextUtils.isEmpty(MemLevel)) {
                DeviceScorer.MemoryInfo mi = DeviceScorer.getInstance().getMemoryInfo();
                int level = Integer.parseInt(MemLevel);
                // Example: a configured level of 3 allows device levels 1 to 3; level 4 is above
                // the limit and level 0 is excluded, so both give false.
                if (mi.deviceLevel <= level && mi.deviceLevel != 0) {
                    result = true;
                }
            }
        } catch (Throwable e) {
            //  ignore
        }
        return result;
    }

    /**
     * 添加拍摄片段
     */
    public void addClip(String path) {
        // The clip is added before the clone list is taken, so the reported list already contains
        // the new path.
        mClipManager.addTPVideoBean(path);
        //回调拍摄片段变化
        Map<String, Object> videoExtra = new ArrayMap<>();
        videoExtra.put("path", path);
        videoExtra.put("clip", mClipManager.getCloneClipList());
        // Listeners get the new path under "path" and a cloned clip list under "clip".
        mCustomModuleManager.updateState("record_state_video_extra_add", videoExtra);
    }

    public void doApplyCaptureMode() {
        // 判断是否拍照
        if (null != mCameraClient) {
            // Any mode other than "record_mode_pic", including null, counts as movie mode here.
            boolean isMovieMode = !"record_mode_pic".equals(mRecorderModel.getRecordMode());

            mCameraClient.setRecordingHint(isMovieMode);
        }

        if (null != mSessionClient) {
            boolean isImageMode = "record_mode_pic".equals(mRecorderModel.getRecordMode());
            // Uses the same test as the camera branch, so the camera hint and the session usage
            // always agree.
            mSessionClient.setUsageHint(isImageMode ? SessionUsage.IMAGE_CAPTURE : SessionUsage.VIDEO_CAPTURE);
        }
    }

    /**
     * 解析贴纸得到贴纸目录，将贴纸目录设置到 RecorderModel
     */
    public void onPasterItemUpdate(AssetDescriptor assetDescriptor) {
        // Null clears the sticker at once and synchronously, with no parse.
        if (null == assetDescriptor) {
            if (null != mRecorderModel) {
                mRecorderModel.setStickerRes(null, null, null);
            }
            UgcExtraUtils.clearStickerIds(mParams);
            return;
        }

        // 解析贴纸目录
        JsonParse.parseStickerAsync(assetDescriptor.zipPath, checkIfUseHDSticker()).subscribe((file, throwable) -> {
            if (null != file) {
                if (null != mRecorderModel) {
                    mRecorderModel.setStickerRes(file, assetDescriptor.tid, assetDescriptor.name);
                    mPasterId = assetDescriptor.tid;
                }
                // The id is recorded even when no model is present, but only when the tid is
                // non-empty.
                if (!TextUtils.isEmpty(assetDescriptor.tid)) {
                    UgcExtraUtils.addStickerId(mParams, assetDescriptor.tid);
                }
            }
        });
    }

    /**
     * 切换前后置摄像头
     */
    public void responseChangeCamera(Integer facing) {
        // 0 asks for the front lens and is ignored on devices without a front camera. Any other
        // value selects 1, and a null Integer fails on unboxing.
        if (0 == facing) {
            if (!this.mCameraClient.hasFrontFacingCamera()) {
                return;
            }
            this.mRecorderModel.setCameraLensFacing(0);
        } else {
            this.mRecorderModel.setCameraLensFacing(1);
        }

        // The camera takes the value back from the model, so model and camera cannot drift apart.
        this.mCameraClient.setFacing(mRecorderModel.getCameraLensFacing());
    }

    /**
     * 响应滤镜变动请求
     */
    public void responseChangeFilter(Object object) {
        // Null means no filter and maps to the manager's filterNone entry.
        if (null == object) {
            // 设置为无滤镜
            mRecorderModel.setFilter(mRecorderModel.getFilterManager().filterNone);
            return;
        }

        // Any non-null value must be a FilterRes1, or the cast throws ClassCastException.
        FilterRes1 filterRes = (FilterRes1) object;
        mRecorderModel.setFilter(filterRes);
    }

    /**
     * 响应音乐变换请求
     * <p>
     * 可能是新增也可能是删除
     */
    public void responseChangeMusic(Object object) {
        // 设置全局音频轨道，为空时删除原有音频轨道
        Project project = mSessionClient.getProject();

        // Null removes the project's existing audio track instead of setting a new one.
        if (null == object) {
            // 删除原有音频轨道
            ProjectCompat.clearAudioTrack(project);
        } else {
            AudioTrack mAudioTrack = (AudioTrack) object;
            // The type is set on the track before the track is attached to the project.
            ProjectCompat.setAudioType(mAudioTrack, 0);
            //设置音频轨道到工程
            ProjectCompat.setAudioTrack(project, mAudioTrack);
        }
    }

    /**
     * 响应切换贴纸指令
     */
    public void responseChangePaster(Object object) {
        // A null command clears the sticker through the null branch of onPasterItemUpdate.
        AssetDescriptor assetDescriptor = null == object ? null : (AssetDescriptor) object;
        onPasterItemUpdate(assetDescriptor);
    }

    /**
     * 响应删除所有拍摄片段
     */
    public void responseDeleteAllClip() {
        // The clip count read after clearing is reported, and the model is then told the list
        // changed.
        mClipManager.clear();
        //通知片段列表变化
        mCustomModuleManager.updateState("record_state_list_change", mClipManager.getClipCount());
        mRecorderModel.setRecordListChange();
    }

    /**
     * 响应删除最近拍摄片段
     */
    public void responseDeleteLastClip() {
        // The guard keeps removeLastClip from running on an empty list. Unlike delete-all, no
        // state update is sent here.
        if (mClipManager.getClipCount() > 0) {
            mClipManager.removeLastClip();
        }
    }

    /**
     * 响应打开关闭闪光灯
     */
    public void responseFlash(Boolean flashOn) {
        // Without a camera the model's flash flag is left alone, so it never reports a light that
        // was not switched.
        if (null != mCameraClient) {
            mCameraClient.setFlashlight(flashOn);
            mRecorderModel.setFlashlightOn(flashOn);
        }
    }

    /**
     * 响应设置最大拍摄时长
     */
    public void responseMaxTime(Integer maxTime) {
        // Only this setter is followed by commit in this class.
        this.mRecorderModel.setMaxDurationMillis(maxTime);
        this.mRecorderModel.commit();
    }

    /**
     * 响应预览是否静音
     */
    public void responseMuteMusic(Boolean mute) {
        mRecorderModel.setMusicMutePreview(mute);
    }

    /**
     * 响应设置画幅
     */
    public void responseRatio(Integer ratio) {
        this.mRecorderModel.setVideoAspectRatioMode(ratio);
    }

    /**
     * 响应设置拍摄模式
     */
    public void responseRecordMode(String recordMode) {
        // A null mode throws NullPointerException when the switch evaluates the string.
        switch (recordMode) {
            case "record_mode_pic":
                this.mRecorderModel.setRecordMode("record_mode_pic");
                //设置state
                SocialRecordTracker.setState(1);
                break;

            case "record_mode_video":
                // Video mode is refused until the recorder is ready. This return also skips the
                // tracker state and doApplyCaptureMode.
                if (!mRecorderModel.isRecorderReady()) {
                    return;
                }

                this.mRecorderModel.setRecordMode("record_mode_video");
                SocialRecordTracker.setState(0);
                break;

            // Unknown modes return without touching the model or the capture hints.
            default:
                return;
        }

        // 统一处理
        doApplyCaptureMode();
    }

    /**
     * 响应拍摄状态
     */
    public void responseRecordState(String state) {
        // Start and pause both map to one toggle, so the receiver decides the direction. The key
        // "record_cap_complate" must match the sender's exact spelling, and any other state is
        // ignored.
        if (recorderModelOperation != null) {
            switch (state) {
                case "record_cap_start":
                case "record_cap_pause":
                    recorderModelOperation.ontoggleRecorder();
                    break;
                case "record_cap_complate":
                    recorderModelOperation.onrecorderComplete();
                    break;
            }
        }
    }

    /**
     * 响应重置录制数据
     */
    public void responseReset() {
        // 重置画面
        responseRatio(mParams.defaultAspectRatio);
        // 重置摄像头为默认摄像头
        if (mParams.getDefaultLensFacing() !=
                mRecorderModel.getCameraLensFacing()) {
            // 如果当前摄像头不是默认摄像头，则翻转摄像头为默认摄像头
            responseSwitchCamera();
        }
        // 重置贴纸
        responseChangePaster(mRecorderModel.getStickerCatalogNavigation().getCurrentMetadata());
        // 重置音乐
        responseChangeMusic(mRecorderModel.newAudioTrack());

        // 重置滤镜
        responseChangeFilter(mRecorderModel.getFilterManager().filterNone);
    }

    /**
     * 响应播放跳转
     */
    public void responseSeekPlayer(int pts) {
        // A pts of 0 is ignored. Otherwise the music in-point is offset by the length already
        // recorded: pts 500 with 3000 recorded gives 3500.
        if (pts != 0) {
            mMusicManager.setInPointMillis(pts + mClipManager.getDuration());
            mMusicManager.recordStart();
        }
    }

    /**
     * 响应设置拍摄速度
     */
    public void responseSpeed(Integer speed) {
        // Stores the speed level in the model as given, with no check here.
        this.mRecorderModel.setVideoSpeedLevel(speed);
    }

    /**
     * 响应支持的画幅
     */
    public void responseSupportRatio(ArrayList<Integer> ratios) {
        // Each raw ratio is mapped through VideoRatio.getRealScope in order; an empty input gives
        // an empty supported list.
        ArrayList<Integer> ratioMode = new ArrayList<>();

        for (int i = 0; i < ratios.size(); i++) {
            ratioMode.add(VideoRatio.getRealScope(ratios.get(i)));
        }
        this.mRecorderModel.setRatioSupported(ratioMode);
    }

    /**
     * 响应切换摄像头
     */
    public void responseSwitchCamera() {
        // Flips the model first, then points the camera at the model's new facing.
        this.mRecorderModel.switchCameraLensFacing();
        this.mCameraClient.setFacing(this.mRecorderModel.getCameraLensFacing());
    }

    /**
     * 响应打开关闭计时拍摄
     */
    public void responseTimer(Boolean selfTimeOpen) {
        mRecorderModel.setSelfTimeOpen(selfTimeOpen);
    }

    public CameraController getmCameraClient() {
        return mCameraClient;
    }

    public RecorderModel getmRecorderModel() {
        return mRecorderModel;
    }

    /**
     * Null until a sticker parse has succeeded.
     */
    public String getPasterId() {
        return mPasterId;
    }

    public void setRecorderModelOperation(RecorderModelOperation recorderModelOperation) {
        this.recorderModelOperation = recorderModelOperation;
    }

    /**
     * Callbacks that responseRecordState uses to toggle or finish recording.
     */
    public interface RecorderModelOperation {
        void ontoggleRecorder();

        void onrecorderComplete();
    }
}
