/*
 * Assembles the recording screen's object graph from seven values given to the builder: a
 * BaseActivity, a camera controller, an audio source, a Project, a viewfinder top-margin array, a
 * Compositor and a Recorder. The constructor wraps each value in a provider and builds factories
 * on top of them. TaopaiParams comes from the activity, while the project directory, clip manager
 * and music manager come from the Project. RecorderModel draws on twelve of these providers. The
 * getters and inject read from the providers, and inject also builds a RecorderBinding and a
 * BeautyFilterManager from views of the activity passed to it.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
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

public final class DaggerRecorderComponent implements RecorderComponent {
    /**
     * The camera controller and the Project are kept as plain fields, so getCameraClient and
     * getProject return the exact instances given to the builder. The Project is also wrapped in
     * setProjectProvider for the factories that need it.
     */
    private final CameraController setCameraClient;

    private final Project setProject;

    @SuppressWarnings("rawtypes")
    private Provider<BaseActivity> setActivityProvider;

    @SuppressWarnings("rawtypes")
    private Provider<TaopaiParams> getParamsProvider;

    private Provider<Project> setProjectProvider;

    private Provider<File> getProjectDirProvider;

    private Provider<TPClipManager> tPClipManagerProvider;

    private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

    private Provider<DataService> dataServiceProvider;

    private Provider<FilterManager> newFilterManagerProvider;

    private Provider<RaceMediaSource> setAudioCaptureDeviceProvider;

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
     * Provider fields are assigned in dependency order because each factory captures the provider
     * objects it is given at creation time. A provider must exist before any factory that takes
     * it, or that factory receives null. No object is created here; everything is built on its
     * first get().
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private DaggerRecorderComponent(BaseActivity setActivityParam, CameraController setCameraClientParam, RaceMediaSource setAudioCaptureDeviceParam, Project setProjectParam, int[] setViewfinderMarginTopParam, Compositor setCompositorParam, Recorder setMediaRecorderParam) {
        this.setCameraClient = setCameraClientParam;
        this.setProject = setProjectParam;

        this.setActivityProvider = InstanceFactory.create(setActivityParam);
        // DoubleCheck reads the params from the activity once and returns that same TaopaiParams
        // on every later call. getParams, the filter manager, the catalog, the model and the
        // injected objects all share it.
        this.getParamsProvider = DoubleCheck.provider(
                BaseActivityModule_GetParamsFactory.create(setActivityProvider));
        this.setProjectProvider = InstanceFactory.create(setProjectParam);
        // The project directory is computed from the activity and the Project on first use, then
        // cached for the life of this component.
        this.getProjectDirProvider = DoubleCheck.provider(
                RecorderModule_GetProjectDirFactory.create((Provider) setActivityProvider, setProjectProvider));
        this.tPClipManagerProvider = DoubleCheck.provider(
                TPClipManager_Factory.create(setProjectProvider));
        // The cache provider has no caching wrapper, so each dependent that asks for it goes
        // through its factory again.
        this.getDownloadableContentCacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) setActivityProvider);
        // SingleCheck keeps one DataService after the first get() without locking. Concurrent
        // first calls may each build one.
        this.dataServiceProvider = SingleCheck.provider(
                DataService_Factory.create());
        // FilterManager is built once from the activity, params, content cache and DataService,
        // then reused by getFilterManager, RecorderModel and inject.
        this.newFilterManagerProvider = DoubleCheck.provider(
                RecorderModule_NewFilterManagerFactory.create((Provider) setActivityProvider, getParamsProvider, getDownloadableContentCacheProvider, dataServiceProvider));
        this.setAudioCaptureDeviceProvider = InstanceFactory.create(setAudioCaptureDeviceParam);
        this.setViewfinderMarginTopProvider = InstanceFactory.create(setViewfinderMarginTopParam);
        // The catalog uses the same SingleCheck DataService and the same cached params as
        // FilterManager. It is itself cached, so the topic factory and RecorderModel see one
        // catalog.
        this.getDownloadableContentCatalogProvider = DoubleCheck.provider(
                BusinessModule_GetDownloadableContentCatalogFactory.create((Provider) setActivityProvider, dataServiceProvider, getDownloadableContentCacheProvider, getParamsProvider));
        this.setMediaRecorderProvider = InstanceFactory.create(setMediaRecorderParam);
        this.musicPlayerManagerProvider = DoubleCheck.provider(
                MusicPlayerManager_Factory.create(setProjectProvider));
        this.faceTemplateManagerProvider = DoubleCheck.provider(
                FaceTemplateManager_Factory.create((Provider) setActivityProvider));
        this.setCompositorProvider = InstanceFactory.create(setCompositorParam);
        // Composition and video source are derived from the Compositor again on every get(),
        // because neither provider is wrapped in a cache.
        this.getCompositionProvider = RecorderModule_GetCompositionFactory.create(setCompositorProvider);
        this.getVideoSourceProvider = RecorderModule_GetVideoSourceFactory.create(setCompositorProvider);
        // RecorderModel takes twelve providers and is cached with DoubleCheck. getModel, inject
        // and RecorderBinding therefore all get one model per component.
        this.recorderModelProvider = DoubleCheck.provider(
                RecorderModel_Factory.create(getParamsProvider, setAudioCaptureDeviceProvider, tPClipManagerProvider, setProjectProvider, setViewfinderMarginTopProvider, getDownloadableContentCatalogProvider, setMediaRecorderProvider, musicPlayerManagerProvider, faceTemplateManagerProvider, newFilterManagerProvider, getCompositionProvider, getVideoSourceProvider));
    }

    public static RecorderComponent.Builder builder() {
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
     * Each call returns a new function. Applying it builds a new TopicMediaAction with the given
     * callback, a new RecordTemplateParser factory over the activity and catalog providers, and
     * the shared DataService and cached catalog, both resolved at that moment.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public com.taobao.tixel.api.function.TixelFunction<com.taobao.taopai.business.module.topic.TopicMediaAction.TopicCallback,
            com.taobao.taopai.business.module.topic.TopicMediaAction> getTopicMediaActionFactory() {
        return callback -> new com.taobao.taopai.business.module.topic.TopicMediaAction(callback,
                com.taobao.taopai.business.module.topic.RecordTemplateParser_Factory.create((Provider) setActivityProvider,
                        getDownloadableContentCatalogProvider),
                dataServiceProvider.get(), getDownloadableContentCatalogProvider.get());
    }

    /**
     * Field values come from cached providers, so injecting twice reuses the clip manager, music
     * manager, model, face templates and filter manager. RecorderBinding and BeautyFilterManager,
     * however, are built anew on each call.
     */
    @Override
    public void inject(TPRecordVideoActivity instance) {
        TPRecordVideoActivity_MembersInjector.injectMClipManager(instance, tPClipManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectPasterMusicManager(instance, musicPlayerManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
        // findViewById runs on the passed-in activity during inject, so the views must already be
        // in place. Otherwise findViewById returns null and that null is passed to the
        // constructor.
        TPRecordVideoActivity_MembersInjector.injectBindingRecorder(instance, new com.taobao.taopai.business.record.RecorderBinding(
                instance.findViewById(android.R.id.content), tPClipManagerProvider.get(), recorderModelProvider.get(),
                getParamsProvider.get()));
        TPRecordVideoActivity_MembersInjector.injectFaceTemplateManager(instance, faceTemplateManagerProvider.get());
        // BeautyFilterManager gets the filter pane view along with the same cached params, model
        // and FilterManager that are injected into the activity's own fields.
        TPRecordVideoActivity_MembersInjector.injectBeautyFilterManager(instance, new com.taobao.taopai.business.beautyfilter.BeautyFilterManager(
                instance.findViewById(R.id.pane_filter), getParamsProvider.get(), recorderModelProvider.get(),
                newFilterManagerProvider.get()));
        TPRecordVideoActivity_MembersInjector.injectFilterManger(instance, newFilterManagerProvider.get());
    }

    /**
     * Holds the seven required values. Each setter throws NullPointerException on null and returns
     * this for chaining; setting a value twice keeps the last one.
     */
    private static final class Builder implements RecorderComponent.Builder {
        private BaseActivity setActivity;

        private CameraController setCameraClient;

        private RaceMediaSource setAudioCaptureDevice;

        private Project setProject;

        private int[] setViewfinderMarginTop;

        private Compositor setCompositor;

        private Recorder setMediaRecorder;

        @Override
        public RecorderComponent get() {
            // Checks run in this order, and get() throws IllegalStateException for the first value
            // never set. Each successful call builds a new, independent component.
            Preconditions.checkBuilderRequirement(setActivity, BaseActivity.class);
            Preconditions.checkBuilderRequirement(setCameraClient, CameraController.class);
            Preconditions.checkBuilderRequirement(setAudioCaptureDevice, RaceMediaSource.class);
            Preconditions.checkBuilderRequirement(setProject, Project.class);
            Preconditions.checkBuilderRequirement(setViewfinderMarginTop, int[].class);
            Preconditions.checkBuilderRequirement(setCompositor, Compositor.class);
            Preconditions.checkBuilderRequirement(setMediaRecorder, Recorder.class);
            return new DaggerRecorderComponent(setActivity, setCameraClient, setAudioCaptureDevice, setProject, setViewfinderMarginTop, setCompositor, setMediaRecorder);
        }

        @Override
        public DaggerRecorderComponent.Builder setActivity(BaseActivity setActivityParam) {
            this.setActivity = Preconditions.checkNotNull(setActivityParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setAudioCaptureDevice(RaceMediaSource setAudioCaptureDeviceParam) {
            this.setAudioCaptureDevice = Preconditions.checkNotNull(setAudioCaptureDeviceParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setCameraClient(CameraController setCameraClientParam) {
            this.setCameraClient = Preconditions.checkNotNull(setCameraClientParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setCompositor(Compositor setCompositorParam) {
            this.setCompositor = Preconditions.checkNotNull(setCompositorParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setMediaRecorder(Recorder setRecorderParam) {
            this.setMediaRecorder = Preconditions.checkNotNull(setRecorderParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setProject(Project setProjectParam) {
            this.setProject = Preconditions.checkNotNull(setProjectParam);
            return this;
        }

        @Override
        public DaggerRecorderComponent.Builder setViewfinderMarginTop(int[] setViewfinderMarginTopParam) {
            this.setViewfinderMarginTop = Preconditions.checkNotNull(setViewfinderMarginTopParam);
            return this;
        }
    }
}
