/*
 * Handles the script-generation edit step by opening the edit preview page for the given draft
 * through Nav. The scene, the draft id and the video content type are passed in the query.
 */
package com.taobao.tixel.pibusiness.startup

import android.content.Context
import android.net.Uri
import com.taobao.android.nav.Nav
import com.taobao.tixel.pibusiness.scriptgen.ScriptGenInstaller

internal class ScriptPreviewNavigator : ScriptGenInstaller {
    override fun unzipTemplate(context: Context, draftId: String) {
        val url =
                "native://editor.example/edit_preview?scene=script_gen&draft_id=${draftId}&content_type=video"
        Nav.from(context).toUri(Uri.parse(url))
    }
}
