/*
 * Declares the factory a session uses to build its dependent objects: exporters, compositors,
 * players, recorders, thumbnailers, transcoders, missions, projects and the client itself, mostly
 * taking the SessionClient they serve. Nearly every method is abstract. The two default methods
 * build on the others: createThumbnailGenerator delegates to createTimelineThumbnailer, and
 * createVideoPreview works only from the project's tracks. Several overloads differ only by a
 * quality int, an encryption flag or an optional vid, and the older forms are marked deprecated.
 */
package com.taobao.taopai.business.session;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.tracking.TixelMission;
import com.taobao.tixel.android.media.AbstractMediaPlayer;
import com.taobao.tixel.api.media.ThumbnailSource;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.ExportTask;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.export.Recorder;
import com.taobao.tixel.api.export.TixelPlayer;

import io.reactivex.Single;

import java.io.File;

/**
 * Create all dependent objects for the Session
 */
public interface SessionBootstrap {
  /**
   * Overloads pick the export by quality value or by encryption flag; both return the same
   * ExportTask type.
   */
  ExportTask createExporter(
      final SessionClient sessionClient,
      int quality);

  ExportTask createExporter(
      final SessionClient sessionClient,
      boolean enableEncryption);

  /**
   * Deprecated form without a vid; the next overload accepts a nullable one.
   */
  @Deprecated
  Compositor createImageCompositor(
      @NonNull final SessionClient sessionClient);

  Compositor createImageCompositor(
      @NonNull final SessionClient sessionClient,
      @Nullable final String vid);

  /**
   * Deprecated form without a vid; both overloads below accept a nullable vid.
   */
  @Deprecated
  public Compositor createImageExporter(
      SessionClient sessionClient,
      int outputWidth,
      int outputHeight
  );

  @NonNull
  public Compositor createImageExporter(
      @NonNull SessionClient sessionClient,
      int width,
      int height,
      @Nullable String vid
  );

  Compositor createImageExporter(
      @NonNull SessionClient sessionClient,
      int width,
      int height,
      @Nullable String vid,
      boolean enableEncryption
  );

  AbstractMediaPlayer createMediaPlayer();

  /**
   * Returns the export2 ExportTask, a different type from the one createExporter returns.
   */
  com.taobao.tixel.api.export2.ExportTask createMediaTranscoder(SessionClient sessionClient);

  public TixelMission createMission(SessionClient client);

  TixelPlayer createPlayer(SessionClient sessionClient, SurfaceHolder surfaceHolder);

  @NonNull
  Project createProject();

  Recorder createRecorder(
      SessionClient session
  );

  SessionClient createSessionClient();

  ThumbnailSource createThumbnailer(SessionClient sessionClient);

  ThumbnailGenerator createTimelineThumbnailer(SessionClient client);

  /**
   * Deprecated path-only form; the overloads below take a Uri, with or without a path.
   */
  @Deprecated
  ThumbnailGenerator createTimelineThumbnailer(SessionClient client, String path);

  ThumbnailGenerator createTimelineThumbnailer(SessionClient client, String path, Uri uri);

  ThumbnailGenerator createTimelineThumbnailer(SessionClient client, Uri uri);

  /**
   * Produces the cover file asynchronously as a Single rather than blocking the caller.
   */
  Single<File> createVideoCover(
      Project project,
      final File videoFile,
      int width,
      boolean fastMode);

  int getMaterialVersion();

  Single<Bitmap> getPosterImage(SessionClient sessionClient);

  Single<File> getThumbnail(SessionClient client, File videoFile);

  /**
   * 设置是否需要美肤
   *
   * @param enable 是否美肤
   */
  void setBeautyEnable(boolean enable);

  /**
   * Returns defaultValue as the fallback for a key, per the parameter; how the value is looked up
   * is up to the implementation.
   */
  boolean getSessionConfig(
        final String key,
        final boolean defaultValue
  );

  int getDrawEngineType() ;

  void setRenderVolume(int volume) ;

  void setTrackerFactory(SessionTrackerFactory factory);

  /**
   * The second overload adds an enableDecorationOut flag.
   */
  Compositor createCameraCompositor (
      final SessionClient sessionClient,
      final String tag
  ) ;

  Compositor createCameraCompositor (
  final SessionClient sessionClient,
  final String tag,
  boolean enableDecorationOut
  ) ;

  void setVoiceListener(Object voiceListener);

  RaceMediaSource createAudioCaptureDevice(
      final SessionClient sessionClient,
      final Handler musicHandler
  );

  /**
   * Two overloads differ only in the last argument: an int quality or a boolean useTF.
   */
  DefaultMediaTranscoder createExportTranscoder(
      SessionClient sessionClient,
      File outputPath,
      DefaultMediaTranscoder.Callback callback,
      ProgressCallback<DefaultMediaTranscoder> progressCallback,
      int quality);

  DefaultMediaTranscoder createExportTranscoder(
      SessionClient client,
      File outputPath,
      DefaultMediaTranscoder.Callback callback,
      ProgressCallback<DefaultMediaTranscoder> progressCallback,
      boolean useTF);

  /**
   * A frame thumbnailer over the session project's video track (the cover frames).
   */
  default ThumbnailGenerator createThumbnailGenerator(SessionClient sessionClient) {
    // Delegates to createTimelineThumbnailer(sessionClient), so overriding that method also
    // changes this one unless this is overridden too.
    return createTimelineThumbnailer(sessionClient);
  }

  /**
   * Shows the project's first video clip in the given video view.
   */
  default void createVideoPreview(Project project, android.widget.VideoView videoView) {
    // Returns silently when either argument is null or the project has no video track, so
    // getVideoTrackByIndex is never asked for a missing index.
    if (project == null || videoView == null
        || com.taobao.taopai.business.project.ProjectCompat.getVideoTrackCount(project) == 0) {
      return;
    }
    // Index 0 is the first video track; only its path reaches the VideoView.
    videoView.setVideoPath(com.taobao.taopai.business.project.ProjectCompat.getVideoTrackByIndex(project, 0).getPath());
  }
}
