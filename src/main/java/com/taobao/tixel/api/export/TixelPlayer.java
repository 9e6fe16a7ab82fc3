/*
 * Abstract player over a Project that extends MediaPlayer2 with output surfaces, looping, a shard
 * mask, page lifecycle hooks and typed extension lookup. Methods with a track argument take
 * TRACK_PRIMARY or TRACK_AUDIO, and their overloads without it leave the track to the
 * implementation.
 */
package com.taobao.tixel.api.export;

import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.dom.v1.VideoTrack;

import java.io.Closeable;

public abstract class TixelPlayer extends MediaPlayer2 implements Closeable
{
    /**
     * Track indices accepted by the surface and time methods that take a track argument.
     */
    public static final int TRACK_PRIMARY = 0;
    public static final int TRACK_AUDIO = 1;

    public abstract int getShardMask();

    public abstract void setShardMask(int flags);

    public abstract void setProject(@NonNull Project project);

    public abstract void setProject(@NonNull Project project, @NonNull VideoTrack videoTrack);

    /**
     * Play the media.
     */
    public abstract void play();

    public abstract void setOutputSurface(SurfaceHolder surface, int track);

    public abstract void setOutputSurface(SurfaceHolder surface);

    public abstract void setLoop(boolean condition);

    public abstract int getCurrentTimeMillis(int track);

    public abstract int getCurrentTimeMillis();

    public abstract int getDurationMillis();

    public abstract void pause();

    @Override
    public abstract void close();

    public abstract void onPageStart();

    public abstract void onPageStop();

    public abstract void onPageResume();

    public abstract void onPagePause();

    /**
     * Returns the extension of the requested CameraHandle subtype, typed by the class argument so
     * callers need no cast.
     */
    public abstract <T extends CameraHandle> T getExtension(@NonNull Class<T> clazz);

    /**
     * kind must be one of the Composition0.Content values, as the annotation marks.
     */
    public abstract void notifyContentChanged(@Composition0.Content int kind);
}
