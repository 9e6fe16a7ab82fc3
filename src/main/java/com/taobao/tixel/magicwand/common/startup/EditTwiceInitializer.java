/*
 * Calls PublicDraftManager's getInstance during startup and discards the result, so its creation
 * happens early.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.business.edittwice.PublicDraftManager;

class EditTwiceInitializer {
    void init() {
        PublicDraftManager.Companion.getInstance();
    }
}
