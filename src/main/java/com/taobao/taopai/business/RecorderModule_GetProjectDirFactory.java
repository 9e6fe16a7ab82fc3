/*
 * Adapts RecorderModule.getProjectDir to a Dagger Factory. At each get() it reads a context and a
 * project from their providers and returns the directory File.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.project.Project;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class RecorderModule_GetProjectDirFactory implements Factory<File> {
  private final Provider<Context> contextProvider;

  private final Provider<Project> projectProvider;

  public RecorderModule_GetProjectDirFactory(Provider<Context> contextProvider,
                                             Provider<Project> projectProvider) {
    this.contextProvider = contextProvider;
    this.projectProvider = projectProvider;
  }

  public static RecorderModule_GetProjectDirFactory create(Provider<Context> contextProvider,
                                                           Provider<Project> projectProvider) {
    return new RecorderModule_GetProjectDirFactory(contextProvider, projectProvider);
  }

  /**
   * checkNotNull throws NullPointerException with the given message if the module ever returns
   * null. The module's own rule is never to do so.
   */
  public static File getProjectDir(Context context, Project project) {
    return Preconditions.checkNotNull(RecorderModule.getProjectDir(context, project), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public File get() {
    // Both providers are called on every get(), so each call runs mkdirs again. On an existing
    // directory that has no effect.
    return getProjectDir(contextProvider.get(), projectProvider.get());
  }
}
