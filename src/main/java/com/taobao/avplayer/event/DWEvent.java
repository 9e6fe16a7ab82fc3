package com.taobao.avplayer.event;

/**
 * An event posted through the video context; the subscribers registered for its type handle it.
 */
public abstract class DWEvent {
}
