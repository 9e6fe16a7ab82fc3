// Stand-in for the video SDK's marker interface of objects that belong to one video.
package com.taobao.avplayer.core;

/** Marks the video SDK's own objects (components, modules). */
public interface IDWObject {
}
