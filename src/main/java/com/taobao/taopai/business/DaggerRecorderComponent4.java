/*
 * Assembles a recorder object graph rooted in a SocialRecordVideoFragment rather than an activity.
 * A FragmentModule turns the fragment into a Context, and that Context is the source for the
 * project directory, filter manager, content cache, catalog and face templates. TaopaiParams is
 * read from the fragment itself. The builder requires eight values, including a
 * RecordActionCallback, and inject sets only the fragment's clip manager, music manager and
 * recorder model.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment;
import com.taobao.taopai.business.record.fragment.SocialRecordVideoFragment_MembersInjector;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.Recorder;

import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.DoubleCheck;
import dagger.internal.SingleCheck;

import java.io.File;

import javax.inject.Provider;

public final class DaggerRecorderComponent4 implements RecorderComponent4 {
    private final CameraController setCameraClient;

    private final Project setProject;

    /**
     * Despite its name, this provider wraps the SocialRecordVideoFragment passed to the builder
     * through setActivity.
     */
    @SuppressWarnings("rawtypes")
    private Provider<SocialRecordVideoFragment> setActivityProvider;

    @SuppressWarnings("rawtypes")
    private Provider<TaopaiParams> getParamsProvider;

    /**
     * The Context is derived from the fragment through the FragmentModule. It is not cached, so
     * each dependent's get() goes through that factory again.
     */
    private Provider<Context> toContextProvider;

    @SuppressWarnings("rawtypes")
    private Provider<Project> setProjectProvider;

    @SuppressWarnings("rawtypes")
    private Provider<File> getProjectDirProvider;

    private Provider<TPClipManager> tPClipManagerProvider;

    private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

    private Provider<DataService> dataServiceProvider;

    private Provider<FilterManager> newFilterManagerProvider;

    @SuppressWarnings("rawtypes")
    private Provider<RaceMediaSource> setAudioCaptureManagerProvider;

    @SuppressWarnings("rawtypes")
    private Provider<int[]> setViewfinderMarginTopProvider;

    private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

    private Provider<Recorder> setMediaRecorderProvider;

    private Provider<MusicPlayerManager> musicPlayerManagerProvider;

    private Provider<FaceTemplateManager> faceTemplateManagerProvider;

    private Provider<Compositor> setCompositorProvider;

    private Provider<Composition0> getCompositionProvider;

    private Provider<VideoOutputExtension> getVideoSourceProvider;

    private Provider<RecorderModel> recorderModelProvider;

    /**
     * Provider fields are assigned in dependency order; toContextProvider in particular must exist
     * before the six factories that take it. Every factory captures its providers at creation, and
     * no object is created until its first get().
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private DaggerRecorderComponent4(FragmentModule fragmentModuleParam, SocialRecordVideoFragment setActivityParam, RecordActionCallback setRecordActionCallbackParam, CameraController setCameraClientParam, RaceMediaSource setAudioCaptureManagerParam, Project setProjectParam, int[] setViewfinderMarginTopParam, Compositor setCompositorParam,
                                     Recorder setMediaRecorderParam) {
        this.setCameraClient = setCameraClientParam;
        this.setProject = setProjectParam;

        this.setActivityProvider = InstanceFactory.create(setActivityParam);
        // Params are read from the fragment once through BaseFragmentModule and then cached.
        // getParams, FilterManager, the catalog and RecorderModel therefore share one
        // TaopaiParams.
        this.getParamsProvider = DoubleCheck.provider(
                BaseFragmentModule_GetParamsFactory.create(setActivityProvider));
        this.toContextProvider = FragmentModule_ToContextFactory.create(fragmentModuleParam, (Provider) setActivityProvider);
        this.setProjectProvider = InstanceFactory.create(setProjectParam);
        // The project directory is built from the fragment's Context and the Project, then cached
        // after its first get().
        this.getProjectDirProvider = DoubleCheck.provider(
                RecorderModule_GetProjectDirFactory.create(toContextProvider, setProjectProvider));
        this.tPClipManagerProvider = DoubleCheck.provider(
                TPClipManager_Factory.create(setProjectProvider));
        // The content cache is created over the Context and has no caching wrapper, so each
        // dependent that asks for it goes through the factory again.
        this.getDownloadableContentCacheProvider = BusinessFragmentModule_GetDownloadableContentCacheFactory.create(toContextProvider);
        // SingleCheck keeps one DataService after the first get() without locking. Concurrent
        // first calls may each build one.
        this.dataServiceProvider = SingleCheck.provider(
                DataService_Factory.create());
        // FilterManager uses the Context, the cached params, the content cache and the shared
        // DataService, and is created once per component.
        this.newFilterManagerProvider = DoubleCheck.provider(
                RecorderModule_NewFilterManagerFactory.create(toContextProvider, getParamsProvider, getDownloadableContentCacheProvider, dataServiceProvider));
        this.setAudioCaptureManagerProvider = InstanceFactory.create(setAudioCaptureManagerParam);
        this.setViewfinderMarginTopProvider = InstanceFactory.create(setViewfinderMarginTopParam);
        // The catalog draws on the same DataService, cache provider and params as FilterManager.
        // DoubleCheck keeps a single catalog for RecorderModel.
        this.getDownloadableContentCatalogProvider = DoubleCheck.provider(
                BusinessFragmentModule_GetDownloadableContentCatalogFactory.create(toContextProvider, dataServiceProvider, getDownloadableContentCacheProvider, getParamsProvider));
        this.setMediaRecorderProvider = InstanceFactory.create(setMediaRecorderParam);
        this.musicPlayerManagerProvider = DoubleCheck.provider(
                MusicPlayerManager_Factory.create(setProjectProvider));
        this.faceTemplateManagerProvider = DoubleCheck.provider(
                FaceTemplateManager_Factory.create(toContextProvider));
        this.setCompositorProvider = InstanceFactory.create(setCompositorParam);
        // Composition and video source are derived from the Compositor on every get(), because
        // neither provider is cached.
        this.getCompositionProvider = RecorderModule_GetCompositionFactory.create(setCompositorProvider);
        this.getVideoSourceProvider = RecorderModule_GetVideoSourceFactory.create(setCompositorProvider);
        // RecorderModel gets the same twelve kinds of dependency as in the activity-based graph,
        // with the audio source coming from setAudioCaptureManager. It is cached, so getModel and
        // inject share one model.
        this.recorderModelProvider = DoubleCheck.provider(
                RecorderModel_Factory.create(getParamsProvider, setAudioCaptureManagerProvider, tPClipManagerProvider, setProjectProvider, setViewfinderMarginTopProvider, getDownloadableContentCatalogProvider, setMediaRecorderProvider, musicPlayerManagerProvider, faceTemplateManagerProvider, newFilterManagerProvider, getCompositionProvider, getVideoSourceProvider));
    }

    public static RecorderComponent4.Builder builder() {
        return new Builder();
    }

    @Override
    public CameraController getCameraClient() {
        return setCameraClient;
    }

    @Override
    public TPClipManager getClipManager() {
        return tPClipManagerProvider.get();
    }

    @Override
    public FilterManager getFilterManager() {
        return newFilterManagerProvider.get();
    }

    @Override
    public RecorderModel getModel() {
        return recorderModelProvider.get();
    }

    @Override
    public MusicPlayerManager getMusicManager() {
        return musicPlayerManagerProvider.get();
    }

    @Override
    public TaopaiParams getParams() {
        return getParamsProvider.get();
    }

    @Override
    public Project getProject() {
        return setProject;
    }

    @Override
    public File getProjectDir() {
        return getProjectDirProvider.get();
    }

    /**
     * Passes the call to the private helper, which sets three members and returns the instance;
     * that returned value is not used here.
     */
    @Override
    public void inject(SocialRecordVideoFragment socialRecordVideoFragment) {
        injectSocialRecordVideoFragment(socialRecordVideoFragment);
    }

    /**
     * Only the clip manager, music manager and recorder model are set. Each comes from a
     * DoubleCheck provider, so injecting again reuses the same three objects.
     */
    private SocialRecordVideoFragment injectSocialRecordVideoFragment(SocialRecordVideoFragment instance) {
        SocialRecordVideoFragment_MembersInjector.injectMClipManager(instance, tPClipManagerProvider.get());
        SocialRecordVideoFragment_MembersInjector.injectMMusicManager(instance, musicPlayerManagerProvider.get());
        SocialRecordVideoFragment_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
        return instance;
    }

    /**
     * Holds the eight required values. Each setter throws NullPointerException on null and returns
     * this for chaining; setting a value twice keeps the last one.
     */
    private static final class Builder implements RecorderComponent4.Builder {
        private SocialRecordVideoFragment setActivity;

        private RecordActionCallback setRecordActionCallback;

        private CameraController setCameraClient;

        private RaceMediaSource setAudioCaptureManager;

        private Project setProject;

        private int[] setViewfinderMarginTop;

        private Compositor setCompositor;

        private Recorder setMediaRecorder;

        @Override
        public RecorderComponent4 get() {
            Preconditions.checkBuilderRequirement(setActivity, SocialRecordVideoFragment.class);
            // The RecordActionCallback is required like every other value, so get() throws
            // IllegalStateException if setRecordActionCallback was never called.
            Preconditions.checkBuilderRequirement(setRecordActionCallback, RecordActionCallback.class);
            Preconditions.checkBuilderRequirement(setCameraClient, CameraController.class);
            Preconditions.checkBuilderRequirement(setAudioCaptureManager, RaceMediaSource.class);
            Preconditions.checkBuilderRequirement(setProject, Project.class);
            Preconditions.checkBuilderRequirement(setViewfinderMarginTop, int[].class);
            Preconditions.checkBuilderRequirement(setCompositor, Compositor.class);
            Preconditions.checkBuilderRequirement(setMediaRecorder, Recorder.class);
            // A new FragmentModule is created on each get(). Each component has its own module
            // instance, used only to build the Context provider.
            return new DaggerRecorderComponent4(new FragmentModule(), setActivity, setRecordActionCallback, setCameraClient, setAudioCaptureManager, setProject, setViewfinderMarginTop, setCompositor, setMediaRecorder);
        }

        @Override
        public DaggerRecorderComponent4.Builder setActivity(SocialRecordVideoFragment setActivityParam) {
            this.setActivity = Preconditions.checkNotNull(setActivityParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setAudioCaptureManager(RaceMediaSource setAudioCaptureManagerParam) {
            this.setAudioCaptureManager = Preconditions.checkNotNull(setAudioCaptureManagerParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setCameraClient(CameraController setCameraClientParam) {
            this.setCameraClient = Preconditions.checkNotNull(setCameraClientParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setCompositor(Compositor setCompositorParam) {
            this.setCompositor = Preconditions.checkNotNull(setCompositorParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setMediaRecorder(Recorder setRecorderParam) {
            this.setMediaRecorder = Preconditions.checkNotNull(setRecorderParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setProject(Project setProjectParam) {
            this.setProject = Preconditions.checkNotNull(setProjectParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setRecordActionCallback(RecordActionCallback setRecordActionCallbackParam) {
            this.setRecordActionCallback = Preconditions.checkNotNull(setRecordActionCallbackParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent4.Builder setViewfinderMarginTop(int[] setViewfinderMarginTopParam) {
            this.setViewfinderMarginTop = Preconditions.checkNotNull(setViewfinderMarginTopParam);
            return this;
        }
    }
}
