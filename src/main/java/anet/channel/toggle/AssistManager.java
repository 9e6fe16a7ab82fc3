/*
 * Manager that is initialized with an Android Context and hands out a Switchable for each business
 * id.
 */
package anet.channel.toggle;

import android.content.Context;

public interface AssistManager {

    void initialize(Context context);

    Switchable getSwitchable(int bizID);
}
