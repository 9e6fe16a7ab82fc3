package com.taobao.uikit.extend.feature.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.taobao.uikit.feature.features.Feature2;

/**
 * Lets a list pause an image view while it flings. Paused is only a state: a loader that wants
 * to hold back work reads isPaused(), or registers a listener to hear when it changes.
 */
public class ImagePauseFeature extends Feature2<ImageView> {

    public interface PauseListener {
        void onPauseChanged(ImageView host, boolean paused);
    }

    private boolean paused;
    private PauseListener listener;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
    }

    public void setPauseListener(PauseListener listener) {
        this.listener = listener;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        setPaused(true);
    }

    public void resume() {
        setPaused(false);
    }

    private void setPaused(boolean value) {
        if (paused == value) {
            return;
        }
        paused = value;
        if (listener != null) {
            listener.onPauseChanged(getHost(), value);
        }
        if (!value && getHost() != null) {
            getHost().invalidate();
        }
    }
}
