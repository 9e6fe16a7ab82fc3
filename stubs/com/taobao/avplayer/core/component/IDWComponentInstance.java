// Stand-in for the video SDK's component instance interface (what renders one interactive component).
package com.taobao.avplayer.core.component;

/** The object that renders one interactive component of a video (a weex instance or a native view). */
public interface IDWComponentInstance {
}
