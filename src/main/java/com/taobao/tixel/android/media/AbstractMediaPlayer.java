/*
 * Declares the player operations the media code needs on top of MediaPlayer2. These cover choosing
 * a source by file, URI, or id plus URI; the output surface; loop, mute, volume, rate and video
 * mode; position queries; and close. Subclasses must supply every operation except the
 * two-argument seek.
 */
package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.taobao.taopai.media.MediaPlayer2;

public abstract class AbstractMediaPlayer extends MediaPlayer2
{
    public abstract float getPlaybackRate();

    public abstract int getCurrentPosition();

    /**
     * The mode is dropped and the call is forwarded to the single-argument seekTo, so a subclass
     * must override this to honour a seek mode.
     */
    public boolean seekTo(int position, int mode)
    {
        return seekTo(position);
    }

    public abstract void setLoop(boolean loop);

    public abstract void setMute(boolean mute);

    public abstract void setPlaybackRate(float rate);

    public abstract void setSource(@Nullable Context context, @Nullable Uri uri);

    public abstract void setSource(@Nullable String file);

    public abstract void setSource(
        @Nullable String id,
        @Nullable Context context,
        @Nullable Uri uri
    );

    public abstract void setSurface(Surface surface);

    public abstract void setVideoMode(boolean videoMode);

    public abstract void setVolume(float volume);

    public abstract void close();
}
