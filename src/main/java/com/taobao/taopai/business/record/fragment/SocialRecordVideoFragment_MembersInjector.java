/*
 * Dagger members injector that fills three fields of SocialRecordVideoFragment from providers.
 * create builds an injector around the providers. injectMembers calls get on each provider once
 * per call, in the order clip manager, music manager, recorder model, and hands each value to the
 * matching static setter, which assigns the field directly.
 */
package com.taobao.taopai.business.record.fragment;

import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SocialRecordVideoFragment_MembersInjector implements MembersInjector<SocialRecordVideoFragment> {
  private final Provider<TPClipManager> mClipManagerProvider;

  private final Provider<MusicPlayerManager> mMusicManagerProvider;

  private final Provider<RecorderModel> modelRecorderProvider;

  public SocialRecordVideoFragment_MembersInjector(
      Provider<TPClipManager> mClipManagerProvider,
      Provider<MusicPlayerManager> mMusicManagerProvider,
      Provider<RecorderModel> modelRecorderProvider) {
    this.mClipManagerProvider = mClipManagerProvider;
    this.mMusicManagerProvider = mMusicManagerProvider;
    this.modelRecorderProvider = modelRecorderProvider;
  }

  public static MembersInjector<SocialRecordVideoFragment> create(
      Provider<TPClipManager> mClipManagerProvider,
      Provider<MusicPlayerManager> mMusicManagerProvider,
      Provider<RecorderModel> modelRecorderProvider) {
    return new SocialRecordVideoFragment_MembersInjector(mClipManagerProvider, mMusicManagerProvider, modelRecorderProvider);
  }

  /**
   * The static setters write the fields directly, so those fields cannot be private, and the
   * setters can also be called on their own with values not taken from a provider.
   */
  public static void injectMClipManager(SocialRecordVideoFragment instance, TPClipManager mClipManager) {
    instance.mClipManager = mClipManager;
  }

  public static void injectMMusicManager(SocialRecordVideoFragment instance, MusicPlayerManager mMusicManager) {
    instance.mMusicManager = mMusicManager;
  }

  public static void injectModelRecorder(SocialRecordVideoFragment instance, RecorderModel modelRecorder) {
    instance.modelRecorder = modelRecorder;
  }

  /**
   * A new set of provider values is fetched each time this runs; whether they are shared instances
   * depends on the providers.
   */
  public void injectMembers(SocialRecordVideoFragment instance) {
    injectMClipManager(instance, mClipManagerProvider.get());
    injectMMusicManager(instance, mMusicManagerProvider.get());
    injectModelRecorder(instance, modelRecorderProvider.get());
  }
}
