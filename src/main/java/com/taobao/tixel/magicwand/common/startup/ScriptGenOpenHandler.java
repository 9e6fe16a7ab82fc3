/*
 * ScriptGen's edit handler: unzipTemplate extracts nothing itself and only opens the draft editor
 * through Navigator with the given context and id.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenInstaller;

class ScriptGenOpenHandler implements ScriptGenInstaller {
    final ScriptGenInitializer owner;

    ScriptGenOpenHandler(ScriptGenInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void unzipTemplate(Context context, String id) {
        Navigator.openDraftEdit(context, id);
    }
}
