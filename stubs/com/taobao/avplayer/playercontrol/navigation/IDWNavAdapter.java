// Stand-in for the video SDK's navigation marks adapter (marks drawn on the seek bar).
package com.taobao.avplayer.playercontrol.navigation;

/** The marks of a video's seek bar: how many, and each one's data and place (0..1 of the bar). */
public interface IDWNavAdapter {
    int getCount();

    NavItem getItem(int index);

    /** One mark: what it points at and where along the video it sits. */
    class NavItem {
        public Object data;
        public float progressRatio;
    }
}
