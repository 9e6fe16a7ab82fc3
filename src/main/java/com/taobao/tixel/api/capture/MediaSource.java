/*
 * A closable source of media data whose setup is split into permission, configure, realize and
 * unrealize calls. Both listener setters accept null, and getAudioSource returns the InputReceiver
 * for its audio.
 */
package com.taobao.tixel.api.capture;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.tixel.api.function.TixelBiConsumer;
import com.taobao.tixel.api.function.TixelTriConsumer;
import com.taobao.tixel.api.input.InputReceiver;

import java.io.Closeable;

/**
 * A source of multimedia data.
 */
public interface MediaSource extends Closeable
{
    void setPermissionGranted(boolean permissionGranted);

    void configure(int selection, @NonNull MediaFormat format);

    boolean isConfigured();

    /**
     * @return the current active format.
     */
    @Nullable
    MediaFormat getActiveFormat();

    void realize();

    void unrealize();

    void setOnConfigured(@Nullable TixelBiConsumer<MediaSource, MediaFormat> onConfigured);

    void setOnConfigureFailed(@Nullable TixelTriConsumer<MediaSource, MediaFormat, Throwable> onError);

    InputReceiver getAudioSource();

    /**
     * close is redeclared without the IOException that Closeable allows, so callers need no
     * try/catch.
     */
    @Override
    void close();
}
