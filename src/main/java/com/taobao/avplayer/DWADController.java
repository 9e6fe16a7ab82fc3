/*
 * Declares only a private contract for an ad play view, with no behaviour of its own.
 */
package com.taobao.avplayer;

class DWADController {

    private interface IAdPlayView {
        boolean startAdPlayView();

        void playVideo();

        void stopAdPlayView();

        void pauseVideo();

        void mute(boolean mute);
    }
}
