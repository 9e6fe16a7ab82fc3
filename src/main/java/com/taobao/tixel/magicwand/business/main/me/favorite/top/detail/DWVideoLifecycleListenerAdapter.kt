/*
 * Implements IDWVideoLifecycleListener with empty bodies, so a subclass overrides only the video
 * events it needs and the rest do nothing.
 */
package com.taobao.tixel.magicwand.business.main.me.favorite.top.detail

import com.taobao.avplayer.IDWVideoLifecycleListener

/**
 * Kotlin classes are final by default, so without open no listener could extend this adapter.
 */
open class DWVideoLifecycleListenerAdapter : IDWVideoLifecycleListener {

    override fun onVideoClose() {

    }

    override fun onVideoComplete() {

    }

    /**
     * Errors are dropped silently here; subclasses must override this to log or react to them.
     */
    override fun onVideoError(p0: Any?, p1: Int, p2: Int) {

    }

    override fun onVideoFullScreen() {

    }

    override fun onVideoInfo(p0: Any?, p1: Int, p2: Int) {

    }

    override fun onVideoNormalScreen() {
    }

    override fun onVideoPause(p0: Boolean) {

    }

    override fun onVideoPlay() {

    }

    override fun onVideoPrepared(p0: Any?) {
    }

    override fun onVideoProgressChanged(p0: Int, p1: Int, p2: Int) {

    }

    override fun onVideoSeekTo(p0: Int) {

    }

    override fun onVideoStart() {

    }
}
