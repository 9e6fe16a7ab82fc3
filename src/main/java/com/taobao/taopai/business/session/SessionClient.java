package com.taobao.taopai.business.session;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.marker.TixelMarker;
import com.taobao.tixel.api.session.SessionUsage;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.io.Closeable;
import java.util.Map;

/**
 * a session client for UI/UX.
 */
public interface SessionClient
    extends Closeable {

  /**
   * Overridden without a throws clause, so callers need not handle IOException.
   */
  @Override
  void close();

  /**
   * document may be null. DefaultSessionClient casts a non-null one to DefaultTixelDocument.
   */
  Project createProject(
      @Nullable final TixelDocument document
  );

  /**
   * fill session data into the intent
   *
   * @param intent the intent
   */
  void fillSessionData(Intent intent);

  /**
   * fill session data into the bundle
   *
   * @param intent the bundle
   */
  void fillSessionData(Bundle intent);

  SessionBootstrap getBootstrap();

  @NonNull
  TixelMarker getFontRegistrar();

  /**
   * get the id of this session
   *
   * @return the session id
   */
  String getId();

  /**
   * DefaultSessionClient creates an empty project on first call, so this does not return null.
   */
  @NonNull
  Project getProject();

  /**
   * initialize
   */
  void initialize();

  /**
   * initialize
   *
   * @param intent the initialize data
   */
  void initialize(
      @NonNull final Intent intent
  );

  boolean isBroken();

  @Deprecated
  void notifyTimelineChanged();

  void onPause();

  void onResume();

  void onStart();

  void onStop();

  void setBizInfo(Map<String, String> info);

  /**
   * DefaultSessionClient casts the argument to DefaultProject, so other Project types fail there.
   */
  void setProject(
      @NonNull final Project project
  );

  @Deprecated
  void setSubMission(SubMission submission);

  /**
   * Marked non-null, but DefaultSessionClient turns null into UNSPECIFIED.
   */
  void setUsageHint(
      @NonNull final SessionUsage usage
  );

  @Deprecated
  void setVideoInfo(final int width, final int height, final int degree);
}
