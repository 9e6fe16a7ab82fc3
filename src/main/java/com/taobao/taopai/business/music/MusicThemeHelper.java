package com.taobao.taopai.business.music;

import android.app.Activity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.ViewUtils;

/**
 * The music pages' look of the system bars.
 */
public class MusicThemeHelper {

    /** Paints the navigation bar in the music pages' background colour. */
    public static void setNavigationBarColor(Activity activity) {
        ViewUtils.configNavigationBarColor(activity,
                activity.getResources().getColor(R.color.taopai_music_bg_color));
    }
}
