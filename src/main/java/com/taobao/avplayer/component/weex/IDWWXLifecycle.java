package com.taobao.avplayer.component.weex;

/** Told when the weex instance of a video component gets ready to render. */
public interface IDWWXLifecycle {
    void prepare();
}
