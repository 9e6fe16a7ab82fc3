/*
 * Dagger factory that builds a RecorderModel. It passes ten dependencies to the constructor, then
 * sets the compositor and video source through the model's setters, reusing
 * RecorderModel_MembersInjector. The setters therefore run only after construction. Each get()
 * call asks every provider for a value, so whether instances are shared depends on how the
 * providers are scoped.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.Recorder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecorderModel_Factory implements Factory<RecorderModel> {
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<RaceMediaSource> audioCaptureProvider;
    private final Provider<TPClipManager> clipManagerProvider;
    private final Provider<Project> projectProvider;
    /**
     * The int[] the provider returns is handed to the constructor as is.
     */
    private final Provider<int[]> ratioPaddingProvider;
    private final Provider<DownloadableContentCatalog> catalogProvider;
    private final Provider<Recorder> recorderProvider;
    private final Provider<MusicPlayerManager> musicModuleProvider;
    private final Provider<FaceTemplateManager> faceTemplateManagerProvider;
    private final Provider<FilterManager> filterManagerProvider;
    private final Provider<Composition0> compositorProvider;
    private final Provider<VideoOutputExtension> videoSourceProvider;

    public RecorderModel_Factory(Provider<TaopaiParams> paramsProvider, Provider<RaceMediaSource> audioCaptureProvider, Provider<TPClipManager> clipManagerProvider, Provider<Project> projectProvider, Provider<int[]> ratioPaddingProvider, Provider<DownloadableContentCatalog> catalogProvider, Provider<Recorder> recorderProvider, Provider<MusicPlayerManager> musicModuleProvider, Provider<FaceTemplateManager> faceTemplateManagerProvider, Provider<FilterManager> filterManagerProvider, Provider<Composition0> compositorProvider, Provider<VideoOutputExtension> videoSourceProvider) {
        this.paramsProvider = paramsProvider;
        this.audioCaptureProvider = audioCaptureProvider;
        this.clipManagerProvider = clipManagerProvider;
        this.projectProvider = projectProvider;
        this.ratioPaddingProvider = ratioPaddingProvider;
        this.catalogProvider = catalogProvider;
        this.recorderProvider = recorderProvider;
        this.musicModuleProvider = musicModuleProvider;
        this.faceTemplateManagerProvider = faceTemplateManagerProvider;
        this.filterManagerProvider = filterManagerProvider;
        this.compositorProvider = compositorProvider;
        this.videoSourceProvider = videoSourceProvider;
    }

    @Override
    public RecorderModel get() {
        // Provider order here must match the RecorderModel constructor's parameter order.
        RecorderModel instance = new RecorderModel(paramsProvider.get(), audioCaptureProvider.get(), clipManagerProvider.get(), projectProvider.get(), ratioPaddingProvider.get(), catalogProvider.get(), recorderProvider.get(), musicModuleProvider.get(), faceTemplateManagerProvider.get(), filterManagerProvider.get());
        // Setter injection runs after the constructor, compositor before video source.
        RecorderModel_MembersInjector.injectSetCompositor(instance, compositorProvider.get());
        RecorderModel_MembersInjector.injectSetVideoSource(instance, videoSourceProvider.get());
        return instance;
    }

    /**
     * Static entry point for building the factory.
     */
    public static RecorderModel_Factory create(Provider<TaopaiParams> paramsProvider, Provider<RaceMediaSource> audioCaptureProvider, Provider<TPClipManager> clipManagerProvider, Provider<Project> projectProvider, Provider<int[]> ratioPaddingProvider, Provider<DownloadableContentCatalog> catalogProvider, Provider<Recorder> recorderProvider, Provider<MusicPlayerManager> musicModuleProvider, Provider<FaceTemplateManager> faceTemplateManagerProvider, Provider<FilterManager> filterManagerProvider, Provider<Composition0> compositorProvider, Provider<VideoOutputExtension> videoSourceProvider) {
        return new RecorderModel_Factory(paramsProvider, audioCaptureProvider, clipManagerProvider, projectProvider, ratioPaddingProvider, catalogProvider, recorderProvider, musicModuleProvider, faceTemplateManagerProvider, filterManagerProvider, compositorProvider, videoSourceProvider);
    }

    /**
     * Builds the model without setter injection; the caller must set the compositor and video
     * source itself.
     */
    public static RecorderModel newInstance(TaopaiParams params, RaceMediaSource audioCapture, TPClipManager clipManager, Project project, int ratioPadding[], DownloadableContentCatalog catalog, Recorder recorder, MusicPlayerManager musicModule, FaceTemplateManager faceTemplateManager, FilterManager filterManager) {
        return new RecorderModel(params, audioCapture, clipManager, project, ratioPadding, catalog, recorder, musicModule, faceTemplateManager, filterManager);
    }
}
