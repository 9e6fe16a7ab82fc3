/*
 * Hosts the audio-message fragment in a window pinned to the bottom edge and stretched across the
 * full width. It parses TaopaiParams from the launch intent's data URI and hands them to other
 * code through locate. It reports each pause and resume to the audio-message page tracker.
 */
package com.taobao.taopai.lite.audio;

import android.os.Bundle;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;

import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;

public class AudioMessageOverlayActivity extends AppCompatActivity implements ObjectLocator<Void> {
    private TaopaiParams taopaiParams;

    @Override
    public <T> T locate(Void tag, Class<T> type) {
        // Only TaopaiParams is answered; any other type gets null, and so does TaopaiParams before
        // onCreate has parsed it.
        if (type == TaopaiParams.class) {
            return type.cast(this.taopaiParams);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A touch outside the overlay window does not finish the activity.
        setFinishOnTouchOutside(false);

        this.taopaiParams = TaopaiParams.from(getIntent().getData());
        getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (null == savedInstanceState) {
            AudioMessageFragment fragment = new AudioMessageFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onPause() {
        AudioMessagePageTracker.TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so taopaiParams is already set by onCreate.
        AudioMessagePageTracker.TRACKER.onActivityResume(this, this.taopaiParams);
    }
}
