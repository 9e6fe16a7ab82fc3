/*
 * Builds, for one Project, the media editors that the compositor's condition calls for, and turns
 * their changes into named state strings sent to registered observers. Editors report through data
 * binding property callbacks, the player through state, completion and progress callbacks, and
 * plugins through command responses; all three paths end in the deliver methods, which loop over
 * the observer list. commit asks each editor to commit in creation order and then passes the live
 * project to the data operation callback, while rollback passes the snapshot taken at construction
 * instead. destroy unhooks the listeners the constructor added and drops the observer list, after
 * which events reach no one.
 */
package com.taobao.taopai.container.edit;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.ProviderCondition;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.CameraEditor;
import com.taobao.taopai.container.edit.mediaeditor.DecorationEditor;
import com.taobao.taopai.container.edit.mediaeditor.EffectEditor;
import com.taobao.taopai.container.edit.mediaeditor.IMediaEditor;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.edit.mediaeditor.RecordEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.edit.util.CloneUtils;
import com.taobao.taopai.container.plugin.IPlugin;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.export.TixelPlayer;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据编辑session
 */
public class MediaEditorSession extends BaseObservable {

    /**
     * Receivers of every delivered event; destroy sets it to null, which is why each deliver
     * method checks for null first.
     */
    private List<IObserver> observerList;
    /**
     * The caller's list itself is held and searched by name for runCommand and postCommand.
     */
    private List<IPlugin> pluginList;
    /**
     * Editors built for the current condition, in creation order; commit walks this list, so the
     * effect and decoration editors always commit before the others.
     */
    private List<IMediaEditor> mediaEditorList;

    /**
     * Live project given to the editors that take one; commit reports this object.
     */
    private Project project;
    /**
     * Result of CloneUtils.clone on the project, taken before any editor is built; rollback
     * reports it in place of the live project.
     */
    private Project cloneProject;


    /**
     * Each editor stays null unless the constructor's condition creates it: effect and decoration
     * always exist, image only under IMAGE, camera and record only under RECORD, video and audio
     * under VIDEO or RECORD.
     */
    private VideoEditor videoEditor;
    private AudioEditor audioEditor;
    private EffectEditor effectEditor;
    private RecordEditor recordEditor;
    private ImageEditor imageEditor;
    private CameraEditor cameraEditor;
    private DecorationEditor decorationEditor;

    /**
     * Set only under VIDEO, by initPlayerController.
     */
    private PlayerController playerController;
    private SessionClient mSessionClient;
    private CompositorContext mCompositor;

    /**
     * Receives the live project on commit and the snapshot on rollback; when null, rollback does
     * nothing and commit only runs the editor loop.
     */
    IDataOperationCallback dataOperationCallback;

    /**
     * Compositor cast to CompositingPlayerWrap; destroy treats a non-null value as proof that the
     * three player listeners were added.
     */
    private CompositingPlayerWrap mPlayer;
    // kept so destroy removes the same objects it added
    private final MediaPlayer2.OnStateChangedCallback onStateChanged = this::onPlayerStateChanged;
    private final MediaPlayer2.OnCompletionCallback onCompletion = this::onPrimaryCompletion;
    private final MediaPlayer2.OnProgressCalback onProgress = this::onPlayerProgress;

    /**
     * Field initializers, including onPropertyChanged and onModelPropertyChanged declared further
     * down, run before this body, so those callbacks are already non-null when the init methods
     * register them.
     */
    public MediaEditorSession(SessionClient sessionClient, Project project, CompositorContext compositorContext, List<IPlugin> pluginList) {
        this.mCompositor = compositorContext;
        mSessionClient = sessionClient;
        this.pluginList = pluginList;
        observerList = new ArrayList<>();
        mediaEditorList = new ArrayList<>();
        this.project = project;
        // The snapshot is taken before any editor exists, so it reflects the project exactly as
        // passed in.
        this.cloneProject = CloneUtils.clone(this.project);

        // Effect and decoration editors are built for every condition; the three checks below are
        // independent, and under RECORD the video and audio editors come without a player
        // controller.
        initEffectEditor();
        initDecorationEditor();
        if (mCompositor.getCondition() == ProviderCondition.Condition.VIDEO) {
            initVideoEditor();
            initAudioEditor();
            initPlayerController();
        }

        // The image editor gets no property callback, so its changes produce no editor data
        // events.
        if (mCompositor.getCondition() == ProviderCondition.Condition.IMAGE) {
            imageEditor = new ImageEditor(mCompositor);
            mediaEditorList.add(imageEditor);
        }
        // RECORD expects the compositor to be a RecorderModelCompat; its recorder model is
        // observed through onModelPropertyChanged, while the camera and record editors themselves
        // are not observed.
        if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
            initVideoEditor();
            initAudioEditor();
            initCameraEditor();
            initRecordEditor();
            ((RecorderModelCompat) mCompositor.getComposotor()).getmRecorderModel().addOnPropertyChangedCallback(onModelPropertyChanged);
        }

    }

    /**
     * Linear scan with no early exit, so when several plugins share a name the last one in the
     * list wins; returns null when none match, and each candidate name must be non-null.
     */
    private IPlugin checkPlugin(String name) {

        IPlugin plugin = null;
        for (IPlugin candidate : pluginList) {

            if (candidate.getName().equals(name)) {
                plugin = candidate;
            }
        }

        return plugin;
    }

    /**
     * Runs synchronously on the caller's thread, visiting observers in registration order; does
     * nothing when none remain or after destroy.
     */
    final void deliverCommandResponse(String command, Object result) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver iObserver : observerList) {
                iObserver.onCommandResponse(command, result);
            }
        }
    }

    /**
     * Shared end point of both property callbacks; observers get only the state string, not the
     * sender or the new value.
     */
    final void deliverEditorDataChange(String editorType) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver iObserver : observerList) {
                iObserver.onEditorDataChanged(editorType);
            }
        }
    }

    /**
     * For the progress states arg is a time in milliseconds; for play, pause and prepare it is
     * null.
     */
    private void deliverPlayerStateChange(String stateType, Object arg) {
        if (observerList != null && observerList.size() > 0) {
            for (IObserver iObserver : observerList) {
                iObserver.onPlayStateChanged(stateType, arg);
            }

        }
    }

    /**
     * Audio, video, effect and decoration editors share one onPropertyChanged callback, so the
     * property id alone picks the state string, whichever editor fired.
     */
    private void initAudioEditor() {
        audioEditor = new AudioEditor(project, mCompositor);
        mediaEditorList.add(audioEditor);
        audioEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    /**
     * The only editor that is handed the session client.
     */
    private void initVideoEditor() {
        videoEditor = new VideoEditor(mSessionClient, project, mCompositor);
        mediaEditorList.add(videoEditor);
        videoEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    /**
     * No property callback is registered here, and destroy has nothing to remove for it.
     */
    private void initCameraEditor() {
        cameraEditor = new CameraEditor(mCompositor);
        mediaEditorList.add(cameraEditor);
    }

    private void initRecordEditor() {
        recordEditor = new RecordEditor(mCompositor);
        mediaEditorList.add(recordEditor);
    }

    private void initEffectEditor() {
        effectEditor = new EffectEditor(project, mCompositor);
        mediaEditorList.add(effectEditor);
        effectEditor.addOnPropertyChangedCallback(onPropertyChanged);
    }

    private void initDecorationEditor() {
        decorationEditor= new DecorationEditor(project,mCompositor);
        mediaEditorList.add(decorationEditor);
        decorationEditor.addOnPropertyChangedCallback(onPropertyChanged);

    }


    /**
     * Under VIDEO the compositor must be a CompositingPlayerWrap or the cast throws
     * ClassCastException; the controller wraps the TixelPlayer, while the three listeners go on
     * the wrapper itself.
     */
    private void initPlayerController() {
        mPlayer = ((CompositingPlayerWrap) mCompositor.getComposotor());
        TixelPlayer player = mPlayer.getPlayer();
        playerController = new PlayerController(player, project);
        mPlayer.addOnStateChangedCallback(onStateChanged);
        mPlayer.addOnCompletionCallback(onCompletion);
        mPlayer.addOnProgressCallback(onProgress);
    }

    /**
     * The progress value l is not used; both times are read from the player, which must be a
     * TixelPlayer for the cast to hold, so each tick yields two events, video first.
     */
    private void onPlayerProgress(MediaPlayer2 player, long l) {
        TixelPlayer tixelPlayer = (TixelPlayer) player;
        // track 0: video, track 1: audio
        deliverPlayerStateChange("state_player_video_progress", tixelPlayer.getCurrentTimeMillis(0));
        deliverPlayerStateChange("state_player_audio_progress", tixelPlayer.getCurrentTimeMillis(1));
    }

    /**
     * what and extra are ignored: any state change is reported as play or pause by isPlaying at
     * that moment, so two changes in a row can report the same state.
     */
    private void onPlayerStateChanged(MediaPlayer2 player, int what, int extra) {
        deliverPlayerStateChange(player.isPlaying() ? "state_player_play" : "state_player_pause", null);
    }


    /**
     * End of playback is reported under the prepare state name, with no argument.
     */
    private void onPrimaryCompletion(MediaPlayer2 player) {
        deliverPlayerStateChange("state_player_prepare", null);
    }

    /**
     * Duplicates are not filtered, so an observer added twice gets every event twice.
     */
    public void addObserver(IObserver observer) {
        observerList.add(observer);
    }

    /**
     * 提交修改
     */
    public void commit() {

        // Every editor commits before the callback sees the project, in list order: effect,
        // decoration, then the condition-specific editors.
        for (IMediaEditor iMediaEditor : mediaEditorList) {
            iMediaEditor.commit();
        }

        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(project);
        }

    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Nulling the list turns later deliver calls into no-ops, covering player or plugin
        // callbacks that arrive after this point.
        if (observerList != null) {
            observerList.clear();
            observerList = null;
        }

        // The editor null checks skip editors this condition never created.
        if (onPropertyChanged != null && videoEditor != null) {
            videoEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        }

        if (onPropertyChanged != null && audioEditor != null) {
            audioEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        }

        if (onPropertyChanged != null && decorationEditor != null) {
            decorationEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        }

        if (onPropertyChanged != null && effectEditor != null) {
            effectEditor.removeOnPropertyChangedCallback(onPropertyChanged);
        }

        // Checked again so the recorder listener is removed only where the constructor added it.
        if (mCompositor.getCondition() == ProviderCondition.Condition.RECORD) {
            ((RecorderModelCompat) mCompositor.getComposotor()).getmRecorderModel().removeOnPropertyChangedCallback(onModelPropertyChanged);
        }
        // the player only exists in the video condition
        if (mPlayer != null) {
            mPlayer.removeOnStateChangedCallback(onStateChanged);
            mPlayer.removeOnCompletionCallback(onCompletion);
            mPlayer.removeOnProgressCallback(onProgress);
        }

    }

    /**
     * Like the other editor getters, returns null when the condition did not create the editor;
     * audio exists under VIDEO and RECORD.
     */
    public AudioEditor getAudioEditor() {
        return audioEditor;
    }

    public CameraEditor getCameraEditor() {
        return cameraEditor;
    }

    public DecorationEditor getDecorationEditor(){
        return decorationEditor;
    }
    public EffectEditor getEffectEditor() {
        return effectEditor;
    }

    /**
     * Null outside VIDEO, since only initPlayerController sets it.
     */
    public PlayerController getPlayController() {
        return playerController;
    }

    /**
     * Non-null only under IMAGE.
     */
    public ImageEditor getImageEditor() {
        return imageEditor;
    }

    public RecordEditor getRecordEditor() {
        return recordEditor;
    }

    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    /**
     * 异步执行业务（带返回结果）
     */
    public void postCommand(final String command, Object arg) {

        // An unknown command name sends no response at all.
        IPlugin plugin = checkPlugin(command);
        if (plugin != null) {
            // The plugin runs on an RxJava io thread; each value it passes to its callback is
            // emitted and then delivered to observers on the Android main thread, so one command
            // can produce several responses.
            io.reactivex.Observable.create((ObservableOnSubscribe<Object>) e -> plugin.excute(arg, o -> e.onNext(o))).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    deliverCommandResponse(command, o);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                }
            });

        }

    }

    public void removeObserver(IObserver observer) {
        observerList.remove(observer);
    }

    /**
     * Hands over the construction-time snapshot without touching the editors.
     */
    public void rollback() {
        if (dataOperationCallback != null) {
            dataOperationCallback.onDataOperationChange(cloneProject);
        }
    }

    /**
     * 立即执行
     */
    public void runCommand(final String command, Object arg) {

        // Unlike postCommand, the plugin runs on the caller's thread, responses arrive on whatever
        // thread the plugin calls back from, and null results are dropped.
        IPlugin plugin = checkPlugin(command);
        if (plugin != null) {
            plugin.excute(arg, new IPlugin.PluginCallback() {
                @Override
                public void callback(Object o) {
                    if (o != null) {
                        deliverCommandResponse(command, o);
                    }
                }
            });
        }

    }

    /**
     * Replaces any earlier callback; passing null turns off commit and rollback reporting.
     */
    public void setDataOperationCallback(IDataOperationCallback dataOperationCallback) {
        this.dataOperationCallback = dataOperationCallback;
    }


    // editor property ids
    private Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {

            String editorState = null;

            // Any id not listed returns before delivery, so it stays silent; for example id 8 from
            // any observed editor becomes state_data_videocut.
            switch (propertyId) {
                case 8:
                    editorState = "state_data_videocut";
                    break;
                case 14:
                    editorState = "state_data_stickerchange";
                    break;
                case 9:
                    editorState = "state_data_filterchange";
                    break;
                case 11:
                    editorState = "state_data_fontchange";
                    break;
                case 7:
                    editorState = "state_data_externalvolume";
                    break;
                case 6:
                    editorState = "state_data_internalvolume";
                    break;
                case 1:
                    editorState = "state_data_externalsource";
                    break;
                case 12:
                    editorState = "state_data_imagechange";
                    break;
                case 10:
                    editorState = "state_data_speffectchange";
                    break;
                case 35:
                    editorState = "state_data_beautychange";
                    break;
                case 36:
                    editorState = "state_data_beautyshapechange";
                    break;
                default:
                    return;
            }

            deliverEditorDataChange(editorState);
        }
    };

    // recorder model property ids
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {

            String editorState = null;

            // Same pattern for the recorder model: for example 29 becomes
            // state_data_recordModeChange, and unlisted ids are dropped.
            switch (propertyId) {
                case 29:
                    editorState =  "state_data_recordModeChange";
                    break;
                case 32:
                    editorState =  "state_data_recordListChange";
                    break;
                case 18:
                    editorState =  "state_data_videoAspectratiochange";
                    break;
                case 31:
                    editorState =  "state_data_recordMaxTimeChange";
                    break;
                case 25:
                    editorState =  "state_data_cameraFacingChange";
                    break;
                case 26:
                    editorState =  "state_data_hasFontCameraFacing";
                    break;
                case 27:
                    editorState =  "state_data_timerModeChange";
                    break;
                case 30:
                    editorState =  "state_data_recordStateChange";
                    break;
                case 33:
                    editorState =  "state_data_cameraStateChange";
                    break;
                case 22:
                    editorState =  "state_data_flashlightStateChange";
                    break;
                case 23:
                    editorState =  "state_data_flashlightEnableChange";
                    break;
                case 16:
                    editorState =  "state_data_videoSpeedChange";
                    break;
                default:
                    return;
            }

            deliverEditorDataChange(editorState);
        }
    };


    // image property ids
    private Observable.OnPropertyChangedCallback onImagePropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {

            String editorState = null;

            // Only 42 and 43 map to a state name, the page and state change names; any other id
            // returns without delivery.
            switch (propertyId) {
                case 42:
                    editorState =  "state_data_image_page_change";
                    break;
                case 43:
                    editorState =  "state_data_image_state_change";
                    break;
                default:
                    return;
            }

            deliverEditorDataChange(editorState);
        }
    };



    /**
     * Receives the live project on commit and the snapshot on rollback, so one handler serves
     * both.
     */
    public interface IDataOperationCallback {
        void onDataOperationChange(Project project);
    }

}
