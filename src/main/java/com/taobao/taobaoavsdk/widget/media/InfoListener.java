/*
 * Receives info events for the owning TaoLiveVideoView, logs them, relays each one unchanged to
 * the single and listed info listeners, and then reacts to selected codes. Most codes only add a
 * log line; code 3 marks the first frame rendered and fades fadeView, 715 stores obj as seiString,
 * 10001 applies a rotation to renderView, and 701 feeds a counter that can emit a synthetic event
 * 903 to the same listeners. Listener results are ignored and the method always returns true.
 */
package com.taobao.taobaoavsdk.widget.media;

import android.util.Log;

import tv.danmaku.ijk.media.player.c.d;

class InfoListener implements d {
    final TaoLiveVideoView videoView;

    InfoListener(TaoLiveVideoView videoView2) {
        this.videoView = videoView2;
    }

    @Override // tv.danmaku.ijk.media.player.c.d
    public boolean a(tv.danmaku.ijk.media.player.c mp, long what, long extra, long pts, Object obj) {
        if (this.videoView.logger != null) {
            this.videoView.logger.logInfo("AVSDK", "player onInfo, arg1: " + what + " arg2: " + extra + " arg3: " + pts);
        }
        // Listeners are notified before the switch, so they see each event before fields such as
        // bFirstFrameRendered or seiString are updated.
        if (this.videoView.mOnInfoListener != null) {
            this.videoView.mOnInfoListener.a(mp, what, extra, pts, obj);
        }
        if (this.videoView.mOnInfoListeners != null) {
            for (d listener : this.videoView.mOnInfoListeners) {
                if (listener != null) {
                    listener.a(mp, what, extra, pts, obj);
                }
            }
        }
        switch ((int) what) {
            case 3:
                Log.d("AVSDK", "~~~~ MEDIA_INFO_VIDEO_RENDERING_START ~~~~~~");
                // The flag is set whether or not a fadeView exists; the fade runs only when one is
                // attached.
                this.videoView.bFirstFrameRendered = true;
                if (this.videoView.fadeView != null) {
                    TaoLiveVideoView.startViewFadeAnimation(this.videoView.fadeView);
                    break;
                }
                break;
            case 709:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_STREAM_ABNORMAL_VIDEO_DTS");
                    break;
                }
                break;
            case 713:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_FRAME_QUEUE_NULL");
                    break;
                }
                break;
            case 705:
            case 711:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_STREAM_ABNORMAL_ADJOIN: " + extra + " -> " + pts);
                    break;
                }
                break;
            case 710:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_NETWORK_SHAKE: " + extra);
                    break;
                }
                break;
            case 701:
                // Count repeated events within the interval; once the threshold is hit, report info 903 to the listeners
                long now = System.currentTimeMillis();
                // An event continues the streak when it is the first ever (lastAdaptTime 0) or
                // arrives within adaptIntervalMs of the previous one; otherwise the count restarts
                // at 0, not 1. With adaptIntervalMs 5000 and adaptCount starting at 0, events at
                // t, t+2s and t+4s give 1, 2, 3, and a next event at t+10s gives 0.
                int contCount = (this.videoView.lastAdaptTime == 0 || now - this.videoView.lastAdaptTime <= this.videoView.adaptIntervalMs) ? this.videoView.adaptCount + 1 : 0;
                this.videoView.adaptCount = contCount;
                // Updated on every event, so the interval is measured between consecutive events
                // rather than from the start of a streak.
                this.videoView.lastAdaptTime = now;
                // The count is not reset on reaching adaptThreshold, so each further event in the
                // same streak emits 903 again; with a threshold of 3, the third and fourth close
                // events both report.
                if (this.videoView.adaptCount >= this.videoView.adaptThreshold) {
                    if (this.videoView.logger != null) {
                        this.videoView.logger.logInfo("AVSDK", "adapt: " + this.videoView.adaptCount + " , 15000");
                    }
                    if (this.videoView.mOnInfoListener != null) {
                        // The synthetic event carries zero extra and pts and a null obj, and goes
                        // to the same listeners as the original events.
                        this.videoView.mOnInfoListener.a(mp, 903L, 0L, 0L, null);
                    }
                    if (this.videoView.mOnInfoListeners != null) {
                        for (d listener2 : this.videoView.mOnInfoListeners) {
                            listener2.a(mp, 903L, 0L, 0L, null);
                        }
                        break;
                    }
                }
                break;
            case 706:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_STREAM_ABNORMAL_VIDEO: " + extra + " -> " + pts);
                    break;
                }
                break;
            case 707:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_STREAM_ABNORMAL_AUDIO: " + extra + " -> " + pts);
                    break;
                }
                break;
            case 708:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_STREAM_ABNORMAL_AVSTREAM: " + extra + " -> " + pts);
                    break;
                }
                break;
            case 10003:
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "MEDIA_INFO_VIDEO_CODEC_ID_CHANGE:arg1" + what + " arg2:" + extra);
                    break;
                }
                break;
            case 715:
                // Precondition: obj must be a String or null for this code, or the cast throws
                // ClassCastException.
                this.videoView.seiString = (String) obj;
                if (this.videoView.logger != null) {
                    this.videoView.logger.logInfo("AVSDK", "SEI STRUCT: " + this.videoView.seiString + ",pts: " + pts);
                    break;
                }
                break;
            case 10001:
                // The rotation comes from extra narrowed to int and is kept on the view even when
                // renderView is null.
                this.videoView.videoRotation = (int) extra;
                if (this.videoView.renderView != null) {
                    this.videoView.renderView.setVideoRotation(this.videoView.videoRotation);
                    break;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
