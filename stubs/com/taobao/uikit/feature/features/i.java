// Stand-in for outside code: the UI kit's short-named pull-to-refresh listener holder.
package com.taobao.uikit.feature.features;

public final class i {
    private i() {
    }

    /** axl: the user pulled down to refresh; axm: the user pulled up, or the list reached its end, to load more. */
    public interface a {
        void axl();

        void axm();
    }
}
