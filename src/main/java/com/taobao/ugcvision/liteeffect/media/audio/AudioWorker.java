/*
 * Manages the audio of a playback script by collecting wrappers, playing them live on two
 * AudioPlayer instances, and converting them in the background into one output file. Source
 * wrappers come from video elements and, unless mixing is configured, from audio models; with
 * mixing configured, audio models become background wrappers. startConvert launches a ConvertTask
 * whose background thread calls runConvert, which creates a two-thread pool and runs convertAudio.
 * convertAudio prepares one file per side, waits on a latch, then either picks one side's file or
 * mixes both into mixedAudioPath. Engine callbacks drive the players, and data-manager updates
 * re-resolve the sources of bound wrappers.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.gpuviewx.GpuLog;
import com.taobao.ugcvision.core.engine.PlaybackEngine;
import com.taobao.ugcvision.core.listener.ElementListener;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.Script;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.EncoderLog;
import com.taobao.ugcvision.liteeffect.ErrorReporter;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.LiteEffectUtils;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/*
 * 该类用于音频的管理
 * 包括将各段音频合成、播放、释放
 * */
public class AudioWorker implements ElementListener {
    static final String TAG = "LiteEffectController.AudioWorker";
    /**
     * Playback engine queried for its mode, current time and total duration; getTotalTime simply
     * returns its duration.
     */
    PlaybackEngine director;
    /**
     * primaryPlayer takes wrappers started with isSrc false and gets bgmVolume in setVolumes;
     * secondaryPlayer takes those started with isSrc true and gets srcVolume.
     */
    private final AudioPlayer primaryPlayer;
    private final AudioPlayer secondaryPlayer;
    /**
     * Created anew in each runConvert and shut down after it, so convertAudio can only run inside
     * runConvert.
     */
    private ExecutorService convertExecutor;
    /**
     * Latest conversion task; starting a new one cancels it, and isConvertCancelled reads its
     * cancel state.
     */
    private AsyncTask convertTask;
    /*data*/
    private final DataManager dataManager;
    /**
     * Registered with the data manager in the constructor; routes every data change to
     * onDataUpdated.
     */
    private final DataManager.DataListener dataListener = this::onDataUpdated;
    /*cached audio files*/
    volatile String srcAudioPath;
    volatile String bgmAudioPath;
    /*output mixed*/
    private volatile String mixedAudioPath;
    /*converters*/
    AudioConverter srcConverter;
    AudioConverter bgmConverter;
    AudioMixer mixer;
    /*work dir*/
    private String workDir = "";
    /*audio wrappers*/
    final Map<String, AudioWrapper> srcWrappers = new ConcurrentHashMap<>();
    /*包含SRC和BGM*/
    private final Map<String, AudioWrapper> bindWrappers = new ConcurrentHashMap<>();
    /**
     * Single wrapper over the converted source file, created by SourceConvertRunnable in
     * FROM_MIXER mode; when set, VIDEO element starts play it instead of their own wrappers.
     */
    AudioWrapper srcWrapper;
    AudioWrapper bgmWrapper;
    /**
     * Monitor held by runConvert, so at most one conversion body runs at a time on this worker.
     */
    private final byte[] lock = new byte[0];
    /**
     * True only while runConvert holds the lock; other threads read it through isConverting.
     */
    private volatile boolean converting = false;
    /**
     * Set by onPaused and cleared by onResumed and onModeChanged; while true, onElementAdded
     * ignores elements and a finished source conversion does not start playback.
     */
    volatile boolean mPaused = false;
    private float srcVolume = 1.0F;
    private float bgmVolume = 1.0F;
    final Map<String, AudioWrapper> bgmWrappers = new ConcurrentHashMap<>();
    /**
     * Taken from the config in onScriptChanged and forced to false there when either wrapper map
     * ends up empty; when true, convertAudio always mixes.
     */
    private boolean needMixAudio = false;
    /**
     * Passed to the converters and mixer and refreshed from the config on each script change.
     */
    boolean loopAudio = true;

    public AudioWorker(Context context, PlaybackEngine director, DataManager dataManager) {
        this.director = director;
        primaryPlayer = new AudioPlayer(context);
        secondaryPlayer = new AudioPlayer(context);
        this.dataManager = dataManager;
        this.dataManager.addDataListener(dataListener);
    }

    public void setWorkDir(String workDir) {
        this.workDir = workDir;
    }

    /**
     * Volumes apply immediately to the live players and to wrappers started later; clearing
     * mixedAudioPath makes the next startConvert rebuild the output instead of returning early on
     * the existing file.
     */
    public void setVolumes(float srcVolume, float bgmVolume) {
        this.srcVolume = srcVolume;
        this.bgmVolume = bgmVolume;
        secondaryPlayer.setVolume(srcVolume);
        primaryPlayer.setVolume(bgmVolume);
        mixedAudioPath = null;
    }

    /**
     * Rebinds source audio from layer objects: clearAudio(false) drops only source wrappers and
     * the cached source and mixed files, keeping background ones, then the primary player is
     * reset. A null or empty list returns before any conversion starts; otherwise conversion
     * starts even if no wrapper was added.
     */
    public void bindElements(List<LayerObject> layerObjects) {
        clearAudio(false);
        primaryPlayer.reset();
        if (layerObjects == null || layerObjects.isEmpty()) {
            return;
        }
        for (LayerObject layerObject : layerObjects) {
            // Every layer that is neither bound as an image nor backed by an ImageModel must carry
            // a VideoModel, because its model is cast without a check.
            if (layerObject.getContent().bindDataType != LiteEffectController.BindDataType.IMAGE && !(layerObject.getModel() instanceof ImageModel)) {
                VideoModel videoModel = (VideoModel) layerObject.getModel();
                if (videoModel != null) {
                    // The window comes from the layer, e.g. begin time 1000 and duration 3000 give
                    // from 1000 and to 4000; only wrappers with a non-empty src are kept.
                    videoModel.src = layerObject.getContent().bindDataValue;
                    videoModel.from = layerObject.getBeginTime();
                    videoModel.to = layerObject.getBeginTime() + layerObject.getDuration();
                    AudioWrapper wrapper = AudioWrapper.fromVideo(videoModel);
                    if (!TextUtils.isEmpty(wrapper.src)) {
                        srcWrappers.put(videoModel.autoId, wrapper);
                        bindWrapper(videoModel, wrapper);
                    }
                }
            }
        }
        startConvert();
    }

    /**
     * The bindDataName takes priority over the resourceId as the key; a model with neither is
     * never refreshed by data updates, and a later wrapper with the same key replaces the earlier
     * one.
     */
    private void bindWrapper(BaseModel model, AudioWrapper wrapper) {
        if (!TextUtils.isEmpty(model.bindDataName)) {
            bindWrappers.put(model.bindDataName, wrapper);
        } else if (!TextUtils.isEmpty(model.resourceId)) {
            bindWrappers.put(model.resourceId, wrapper);
        }
    }

    /**
     * Re-resolves the source after its bound data changed, and restarts the wrapper only in the
     * isSrc case when it was left pending for lack of a source.
     */
    private void refreshWrapper(AudioWrapper wrapper, String oldValue, boolean isSrc) {
        resolveSource(wrapper);//数据变化后，song url 或video url都可能发生改变
        if (isSrc && wrapper.isPending) {
            startWrapper(wrapper, true);
        }
    }

    /**
     * Plays only when the engine reports mode 203. A wrapper without a source is marked pending so
     * that refreshWrapper can start it once data arrives. isSrc true uses secondaryPlayer and
     * srcVolume; false uses primaryPlayer and bgmVolume.
     */
    void startWrapper(AudioWrapper wrapper, boolean isSrc) {
        if (wrapper == null) {
            return;
        }
        if (director.getMode() != 203) {
            return;
        }
        if (TextUtils.isEmpty(wrapper.src)) {
            wrapper.setPending(true);
            return;
        }
        wrapper.setPending(false);
        long time;
        AudioPlayer player;
        String source;
        if (isSrc) {
            wrapper.setVolume(srcVolume);
            if (wrapper.audioMode != AudioWrapper.AudioMode.FROM_MIXER) {
                // A non-mixer wrapper on this path starts at the matching point inside its clip,
                // e.g. seekTime 2000, engine time 5000 and from 4000 give 3000.
                time = wrapper.seekTime + director.getCurrentTime() - wrapper.from;
                player = secondaryPlayer;
                source = wrapper.src;
            } else {
                // A FROM_MIXER wrapper spans the whole timeline, so its position equals the engine
                // time.
                time = director.getCurrentTime();
                player = secondaryPlayer;
                source = wrapper.src;
            }
        } else {
            wrapper.setVolume(bgmVolume);
            if (wrapper.audioMode != AudioWrapper.AudioMode.FROM_MIXER) {
                // A non-mixer wrapper on this path always restarts from its beginning.
                time = 0;
                player = primaryPlayer;
                source = wrapper.src;
            } else {
                time = director.getCurrentTime();
                player = primaryPlayer;
                source = wrapper.src;
            }
        }
        player.play(wrapper, source, time);
    }

    /**
     * Bound data looked up by name wins over a resource id. Bound data may be a String or a
     * BindData; anything else yields an empty source, and a null value leaves the current src
     * unchanged.
     */
    private void resolveSource(AudioWrapper audioWrapper) {
        if (audioWrapper == null) {
            return;
        }
        if (!TextUtils.isEmpty(audioWrapper.bindDataName)) {
            Object due = dataManager.getBindData(audioWrapper.bindDataName);
            if (due == null) {
                return;
            }
            String src = due instanceof String ? (String) due : due instanceof LiteEffectController.BindData ? ((LiteEffectController.BindData) due).bindDataValue : "";
            // For an mp4 path the audio is extracted first, starting at seekTime and lasting to
            // minus from; e.g. from 1000 and to 4000 extract 3000.
            if (AudioPcmConverter.isMp4Path(src)) {
                AudioExtractor extractor = new AudioExtractor(src, audioWrapper.seekTime, audioWrapper.to - audioWrapper.from);
                src = extractor.extract();
            }
            audioWrapper.setSrc(src);
        } else if (!TextUtils.isEmpty(audioWrapper.resourceId)) {
            // Resources must be path strings here, since the value is cast to String.
            String src = (String) dataManager.getResource(audioWrapper.resourceId);
            audioWrapper.setSrc(src);
        }
    }

    /**
     * Keys not registered by bindWrapper are ignored; for a registered key the value must be a
     * String or null because it is cast.
     */
    private void onDataUpdated(String key, Object value, boolean isSrc) {
        AudioWrapper wrapper = bindWrappers.get(key);
        if (wrapper != null) {
            refreshWrapper(wrapper, (String) value, isSrc);
        }
    }

    @Override
    public void onPaused() {
        mPaused = true;
        pauseAll();
    }

    @Override
    public void onResumed() {
        mPaused = false;
        resumeAll();
    }

    @Override
    public void onReset() {
        resetAll();
    }

    @Override
    public void onReleased() {
        stopPlayer();
    }

    /**
     * Only players that are playing get paused; resumeAll likewise resumes only players that are
     * not playing.
     */
    private void pauseAll() {
        if (primaryPlayer.isPlaying()) {
            primaryPlayer.pause();
        }
        if (secondaryPlayer.isPlaying()) {
            secondaryPlayer.pause();
        }
    }

    private void resumeAll() {
        if (!primaryPlayer.isPlaying()) {
            primaryPlayer.resume();
        }
        if (!secondaryPlayer.isPlaying()) {
            secondaryPlayer.resume();
        }
    }

    private void resetAll() {
        primaryPlayer.reset();
        secondaryPlayer.reset();
    }

    @SuppressLint("StaticFieldLeak")
    public void startConvert() {
        if (LiteEffectUtils.isFileValid(mixedAudioPath)) {
            return;
        }

        if (convertTask != null) {
            convertTask.cancel(true);
        }
        convertTask = new ConvertTask(this).execute();
        GpuLog.debug(TAG, new String[]{"start convert audio task"});
    }

    public long getTotalTime() {
        return director.getDuration();
    }

    public boolean isConverting() {
        return converting;
    }

    /**
     * The latch starts at 2, one count per side. Each side counts down itself when it is empty,
     * already cached or copied, or when it aborts; otherwise the conversion job it hands the latch
     * to counts down.
     */
    private void convertAudio() {
        if (LiteEffectUtils.isFileValid(mixedAudioPath)) {
            return;
        }
        long startTime = System.currentTimeMillis();
        // A zero or negative duration leaves nothing to convert, so it is reported and skipped.
        if (getTotalTime() <= 0) {
            ErrorReporter.report("DirectorTotalTimeZero", ErrorReporter.cost(System.currentTimeMillis() - startTime), ErrorReporter.reason("DirectorTotalTimeZero"), ErrorReporter.source("outer"));
            return;
        }
        CountDownLatch latch = new CountDownLatch(2);
        if (srcWrappers.isEmpty()) {
            srcWrapper = null;
            latch.countDown();
        } else {
            ErrorReporter.report("AudioConvert", ErrorReporter.source("outer"));
            for (AudioWrapper wrapper : srcWrappers.values()) {
                // Any wrapper without a valid file ends the whole conversion at once, without
                // waiting on the latch or preparing the background side.
                if (!LiteEffectUtils.isFileValid(wrapper.src)) {
                    ErrorReporter.report("AudioConvertFail", ErrorReporter.cost(System.currentTimeMillis() - startTime), ErrorReporter.reason("AudioPathInvalid"), ErrorReporter.source("outer"));
                    latch.countDown();
                    return;
                }
            }
            if (!LiteEffectUtils.isFileValid(srcAudioPath)) {
                GpuLog.debug(TAG, new String[]{"解析原音音频数据"});
                // New output is named after the current time in milliseconds, inside workDir.
                srcAudioPath = new File(new File(workDir), "" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
                // A single wrapper whose file needs no conversion is copied on this thread;
                // otherwise SourceConvertRunnable converts all source wrappers into srcAudioPath
                // on the pool.
                if (srcWrappers.size() == 1 && srcWrappers.values().toArray()[0] != null && !TextUtils.isEmpty(((AudioWrapper) srcWrappers.values().toArray()[0]).src)) {
                    if (!AudioConverter.needsConversion(((AudioWrapper) srcWrappers.values().toArray()[0]).src)) {
                        LiteEffectUtils.copyFileByPath(((AudioWrapper) srcWrappers.values().toArray()[0]).src, srcAudioPath);
                        latch.countDown();
                        GpuLog.debug(TAG, new String[]{"原音音频数据只有一个不需要解析的，copy跳过"});
                    } else {
                        convertExecutor.execute(new SourceConvertRunnable(this, startTime, latch));
                    }
                } else {
                    convertExecutor.execute(new SourceConvertRunnable(this, startTime, latch));
                }
            } else {
                GpuLog.debug(TAG, new String[]{"原音音频数据已解析完成，跳过"});
                latch.countDown();
            }
        }
        // The background side mirrors the source side, with AudioConvertTask as its pool job.
        if (bgmWrappers.isEmpty()) {
            latch.countDown();
            bgmWrapper = null;
        } else {
            for (AudioWrapper wrapper : bgmWrappers.values()) {
                if (!LiteEffectUtils.isFileValid(wrapper.src)) {
                    ErrorReporter.report("AudioConvertFail", ErrorReporter.cost(System.currentTimeMillis() - startTime), ErrorReporter.reason("AudioPathInvalid"), ErrorReporter.source("outer"));
                    latch.countDown();
                    return;
                }
            }
            if (!LiteEffectUtils.isFileValid(bgmAudioPath)) {
                GpuLog.debug(TAG, new String[]{"解析背景音频数据"});
                bgmAudioPath = new File(new File(workDir), "" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
                if (bgmWrappers.size() == 1 && bgmWrappers.values().toArray()[0] != null && !TextUtils.isEmpty(((AudioWrapper) bgmWrappers.values().toArray()[0]).src)) {
                    if (!AudioConverter.needsConversion(((AudioWrapper) bgmWrappers.values().toArray()[0]).src)) {
                        LiteEffectUtils.copyFileByPath(((AudioWrapper) bgmWrappers.values().toArray()[0]).src, bgmAudioPath);
                        GpuLog.debug(TAG, new String[]{"背景音频数据只有一个不需要解析的，copy跳过"});
                        latch.countDown();
                    } else {
                        convertExecutor.execute(new AudioConvertTask(this, startTime, latch));
                    }
                } else {
                    convertExecutor.execute(new AudioConvertTask(this, startTime, latch));
                }
            } else {
                latch.countDown();
                GpuLog.debug(TAG, new String[]{"背景音频数据已解析完成，跳过"});
            }
        }
        try {
            GpuLog.debug(TAG, new String[]{"音频数据处理中，等待"});
            // Waits at most three minutes; the await result is not checked, so on timeout the code
            // goes on with whatever files exist, while an interrupt abandons the conversion.
            latch.await(3, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
            GpuLog.debug(TAG, new String[]{"音频数据处理中断，返回"});
            return;
        }
        GpuLog.debug(TAG, new String[]{"音频数据处理完成，继续"});
        // A cancelled task never publishes a result.
        if (isConvertCancelled()) {
            return;
        }
        // Mixing is skipped only when it is not configured and the two side files are not both
        // valid; the source file is then used if valid, else the background path. With both files
        // valid they are mixed even without needMixAudio.
        if (!needMixAudio && !(LiteEffectUtils.isFileValid(bgmAudioPath) && LiteEffectUtils.isFileValid(srcAudioPath))) {
            boolean srcSuccess = LiteEffectUtils.isFileValid(srcAudioPath);
            mixedAudioPath = srcSuccess ? srcAudioPath : bgmAudioPath;
            GpuLog.debug(TAG, new String[]{"不需要混音 use :" + (srcSuccess ? "SRC" : "BGM")});
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.info(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + cost);
            return;
        }
        GpuLog.debug(TAG, new String[]{"开始处理混音"});
        AudioWrapper[] inputs = new AudioWrapper[2];
        // Both inputs span the whole timeline from 0, background first, each with its side's
        // volume; the mixer gets the total time scaled by 1000, e.g. 15000 becomes 15000000.
        inputs[0] = new AudioWrapper(0, getTotalTime(), bgmAudioPath, 0, AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
        inputs[0].setVolume(bgmVolume);

        inputs[1] = new AudioWrapper(0, getTotalTime(), srcAudioPath, 0, AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
        inputs[1].setVolume(srcVolume);
        String mixDst = new File(new File(workDir), "" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        mixer = new AudioMixer(inputs, mixDst, getTotalTime() * 1000, loopAudio);
        boolean mixSuccess = mixer.convert();
        // The result is published only when mixing succeeded and the task was not cancelled in the
        // meantime.
        if (mixSuccess && !isConvertCancelled()) {
            mixedAudioPath = mixDst;
            GpuLog.debug(TAG, new String[]{"混音 mixSuccess"});
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.info(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + cost);
        } else {
            long cost = System.currentTimeMillis() - startTime;
            EncoderLog.error(TAG, "convertMIXAudio", "mixaudio failed, cost: " + cost + " mixSuccess:" + mixSuccess);
            ErrorReporter.report("AudioConvertFail", ErrorReporter.cost(cost), ErrorReporter.reason("ConvertIXMp3Fail"), ErrorReporter.cancelled(isConvertCancelled()), ErrorReporter.source("outerMIX"));
        }
    }

    public int getStatus() {
        synchronized (lock) {
            return -1;
        }
    }

    /**
     * Entry point of the background task. It holds the lock for the whole conversion and gives
     * convertAudio a fresh two-thread pool so the source and background jobs can run at once.
     * After convertAudio returns it shuts the pool down, which lets queued jobs finish but accepts
     * no new ones.
     */
    public void runConvert() {
        synchronized (lock) {
            converting = true;
            convertExecutor = Executors.newFixedThreadPool(2);
            convertAudio();
            convertExecutor.shutdown();
            converting = false;
        }
    }

    public void cancelConvert() {
        if (convertTask != null) {
            convertTask.cancel(true);
        }
    }

    /**
     * Cancellation is read from the AsyncTask flag; with no task yet, nothing counts as cancelled.
     */
    final boolean isConvertCancelled() {
        return convertTask != null && convertTask.isCancelled();
    }

    public String getMixedAudioPath() {
        return mixedAudioPath;
    }

    /**
     * True only when the mixed path points at a valid file, so a null path or a deleted file gives
     * false.
     */
    public boolean hasMixedAudio() {
        return LiteEffectUtils.isFileValid(getMixedAudioPath());
    }

    /**
     * Returns the only wrapper when exactly one exists across both maps, e.g. one source and no
     * background wrapper, and its file needs no conversion; otherwise null.
     */
    public AudioWrapper getSingleWrapper() {
        AudioWrapper wrapper = null;
        if (srcWrappers.size() == 1 && bgmWrappers.size() == 0) {
            wrapper = (AudioWrapper) srcWrappers.values().toArray()[0];
        } else if (bgmWrappers.size() == 1 && srcWrappers.size() == 0) {
            wrapper = (AudioWrapper) bgmWrappers.values().toArray()[0];
        }
        if (wrapper != null && !AudioConverter.needsConversion(wrapper.src)) {
            return wrapper;
        }
        return null;
    }

    /**
     * Used when an element is removed. It clears the pending flag so that refreshWrapper no longer
     * starts the wrapper, then passes the wrapper to stopIfCurrent on both players.
     */
    private void addWrapper(AudioWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        wrapper.setPending(false);
        primaryPlayer.stopIfCurrent(wrapper);
        secondaryPlayer.stopIfCurrent(wrapper);
    }

    private void seekTo(long time) {
        primaryPlayer.seek(time);
        secondaryPlayer.seek(time);
    }

    /**
     * Each player is stopped before it is released; this runs on engine release.
     */
    private void stopPlayer() {
        primaryPlayer.stop();
        primaryPlayer.release();
        secondaryPlayer.stop();
        secondaryPlayer.release();
    }

    @Override
    public void onElementAdded(ElementType elementType, Object data) {
        if (mPaused) {
            return;
        }
        BaseModel baseModel = (BaseModel) data;
        AudioWrapper wrapper;
        switch (baseModel.elementType) {
            case MUSIC:
                wrapper = bgmWrapper != null ? bgmWrapper : bgmWrappers.get(baseModel.autoId);
                startWrapper(wrapper, true);
                break;
            case VIDEO:
                if (srcWrapper != null) {
                    // the converted source track follows the element's start
                    startWrapper(srcWrapper, false);
                    primaryPlayer.seek(baseModel.from);
                    return;
                }
                wrapper = srcWrappers.get(baseModel.autoId);
                startWrapper(wrapper, false);
                break;
        }
    }

    @Override
    public void onSeek(long time) {
        seekTo(time);
    }

    @Override
    public void onElementRemoved(ElementType elementType, Object data) {
        BaseModel baseModel = (BaseModel) data;
        Map<String, AudioWrapper> wrapperMap;
        switch (baseModel.elementType) {
            case MUSIC:
                wrapperMap = bgmWrappers;
                break;
            case VIDEO:
                wrapperMap = srcWrappers;
                break;
            default:
                return;
        }
        AudioWrapper wrapper = wrapperMap.get(baseModel.autoId);
        addWrapper(wrapper);
    }

    @Override
    public void onScriptChanged(Script script) {
        if (script == null) {
            return;
        }
        loopAudio = dataManager.getConfig().loopAudio;
        needMixAudio = dataManager.getConfig().needMixAudio;
        //add music
        for (AudioModel model : script.getAudioModels()) {
            AudioWrapper wrapper = AudioWrapper.fromAudio(model);
            if (LiteEffectUtils.isFileValid(wrapper.src)) {
                (needMixAudio ? bgmWrappers : srcWrappers).put(model.autoId, wrapper);
                bindWrapper(model, wrapper);
            }
        }
        if (bgmWrappers.size() == 0) {
            needMixAudio = false;
        }

        //add microAudio
        List<? extends BaseModel> models = script.getVisualModels();
        for (BaseModel model : models) {
            if (model instanceof VideoModel) {
                VideoModel videoModel = (VideoModel) model;
                // Muted videos still contribute audio when mixing is on; alpha videos never do.
                if (!videoModel.muted || needMixAudio) {
                    if (videoModel.isAlphaVideo) {
                        continue;
                    }
                    AudioWrapper wrapper = AudioWrapper.fromVideo((VideoModel) model);
                    if (LiteEffectUtils.isFileValid(wrapper.src)) {
                        srcWrappers.put(model.autoId, wrapper);
                        bindWrapper(model, wrapper);
                    }
                }
            }
        }
        if (srcWrappers.size() == 0) {
            needMixAudio = false;
        }
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onTimeChanged(long ms) {
        if (primaryPlayer.isPlaying()) {
            primaryPlayer.onTimeChanged(ms);
        }
        if (secondaryPlayer.isPlaying()) {
            secondaryPlayer.onTimeChanged(ms);
        }
    }

    @Override
    public void onModeChanged(int mode) {
        mPaused = false;
    }

    /**
     * Synchronized on this rather than on lock, so it can run while runConvert holds lock. Deletes
     * the mixed file, cancels the running task and clears the source side; overlayToo also clears
     * the background side. The cached side paths are set to null, so the next conversion prepares
     * each cleared side again.
     */
    public synchronized void clearAudio(boolean overlayToo) {
        LiteEffectUtils.deleteFilesByPath(mixedAudioPath);
        mixedAudioPath = null;
        cancelConvert();
        srcAudioPath = null;
        for (AudioWrapper wrapper : srcWrappers.values()) {
            wrapper.clear();
        }
        srcWrappers.clear();
        GpuLog.debug(TAG, new String[]{"原音音频数据清理"});
        if (srcWrapper != null) {
            srcWrapper.clear();
            srcWrapper = null;
        }
        if (overlayToo) {
            bgmAudioPath = null;
            for (AudioWrapper wrapper : bgmWrappers.values()) {
                wrapper.clear();
            }
            bgmWrappers.clear();
            GpuLog.debug(TAG, new String[]{"背景音频数据清理"});
            if (bgmWrapper != null) {
                bgmWrapper.clear();
                bgmWrapper = null;
            }
        }
    }
}
