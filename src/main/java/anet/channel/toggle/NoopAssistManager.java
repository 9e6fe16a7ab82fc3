/*
 * Fallback assist manager. Initialization does nothing, and every business id gets the same
 * disabled switch.
 */
package anet.channel.toggle;

import android.content.Context;

final class NoopAssistManager implements AssistManager {

    @Override
    public void initialize(Context context) {

    }

    @Override
    public Switchable getSwitchable(int bizID) {
        return AssistManagerProvider.disabledSwitch;
    }
}
