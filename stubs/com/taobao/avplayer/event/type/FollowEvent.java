// Stand-in for the video SDK's FollowEvent (an event type posted through the video context).
package com.taobao.avplayer.event.type;

import com.taobao.avplayer.event.DWEvent;

/** Posted to the subscribers registered for this event type. */
public class FollowEvent extends DWEvent {
}
