// Stand-in for the video SDK's logo overlay controller.
package com.taobao.avplayer.interactivelifecycle.display.logo;

import android.view.View;
import android.view.ViewGroup;

/** A logo view shown over the video; close takes it off the screen. */
public class LogoController {
    private View logoView;

    public LogoController(View logoView) {
        this.logoView = logoView;
    }

    public void close() {
        if (logoView != null && logoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        logoView = null;
    }
}
