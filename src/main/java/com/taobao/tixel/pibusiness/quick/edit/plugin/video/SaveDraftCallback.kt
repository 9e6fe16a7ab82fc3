/*
 * When invoked, this passes the absolute path of the file held in coverFile to applyDraftCover.
 * The reference is read at call time, not at construction.
 */
package com.taobao.tixel.pibusiness.quick.edit.plugin.video

import java.io.File
import kotlin.jvm.internal.Ref

internal class SaveDraftCallback(
        private val presenter: VideoEditorPluginPresenter,
        private val coverFile: Ref.ObjectRef<File>
) : () -> Unit {
    override fun invoke() {
        presenter.applyDraftCover(coverFile.element.absolutePath)
    }
}
