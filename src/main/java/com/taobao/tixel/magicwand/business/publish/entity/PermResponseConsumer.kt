/*
 * Success path of a permission request: closes the loading dialog, clears the owner's in-flight
 * flag, then passes the data to onResponse.
 */
package com.taobao.tixel.magicwand.business.publish.entity

import android.app.Dialog
import android.content.Context
import io.reactivex.functions.Consumer

internal class PermResponseConsumer(
    private val owner: PublishPermEntity,
    private val dialog: Dialog?,
    private val context: Context,
    private val callback: (Boolean) -> Unit,
) : Consumer<String?> {

    override fun accept(data: String?) {
        owner.log("request response: $data")
        // 隐藏loading
        dialog?.dismiss()
        // Cleared first so that a callback which calls requestPerm again is not turned away as a
        // duplicate.
        owner.requesting = false
        // data must be non-null; a null payload throws here.
        owner.onResponse(context, data!!, callback)
    }
}
