// Stand-in for the video SDK's navigation seek bar callback.
package com.taobao.avplayer.playercontrol.navigation;

import android.view.MotionEvent;

import com.taobao.avplayer.playercontrol.widget.NavSeekBar;

/** Told when the seek bar lays out its marks and when it is touched. */
public interface IDWNavSeekBarCallback {
    void onNavSeekBarLayout(NavSeekBar seekBar);

    void onTouchEvent(MotionEvent event);
}
