/*
 * Performs setter injection for RecorderModel. It takes one value from each of two providers and
 * passes them to setCompositor and then setVideoSource. The static inject methods are also called
 * by RecorderModel_Factory after it constructs the model.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.VideoOutputExtension;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecorderModel_MembersInjector implements MembersInjector<RecorderModel> {
    private final Provider<Composition0> compositorProvider;

    private final Provider<VideoOutputExtension> videoSourceProvider;

    public RecorderModel_MembersInjector(Provider<Composition0> compositorProvider, Provider<VideoOutputExtension> videoSourceProvider) {
        this.compositorProvider = compositorProvider;
        this.videoSourceProvider = videoSourceProvider;
    }

    @Override
    public void injectMembers(RecorderModel instance) {
        // Fetches a fresh value from each provider per call and injects them in a fixed order:
        // compositor, then video source.
        injectSetCompositor(instance, compositorProvider.get());
        injectSetVideoSource(instance, videoSourceProvider.get());
    }

    public static MembersInjector<RecorderModel> create(Provider<Composition0> compositorProvider, Provider<VideoOutputExtension> videoSourceProvider) {
        return new RecorderModel_MembersInjector(compositorProvider, videoSourceProvider);
    }

    /**
     * Static so the factory can inject without building an injector instance.
     */
    public static void injectSetCompositor(RecorderModel instance, Composition0 compositor) {
        instance.setCompositor(compositor);
    }

    public static void injectSetVideoSource(RecorderModel instance, VideoOutputExtension videoSource) {
        instance.setVideoSource(videoSource);
    }
}
