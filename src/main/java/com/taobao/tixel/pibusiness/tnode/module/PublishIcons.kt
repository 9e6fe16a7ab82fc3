package com.taobao.tixel.pibusiness.tnode.module

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.taobao.tixel.pifoundation.arch.AppHolder

/**
 * Looks up the icons named by publish pages: a name is the name of a drawable resource of the app.
 */
object PublishIcons {
    /**
     * Null for an empty or unknown name.
     */
    @JvmStatic
    fun getIconResId(name: String?): Int? {
        if (name.isNullOrEmpty()) {
            return null
        }
        val context = AppHolder.context
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else null
    }

    @JvmStatic
    fun getIconDrawable(context: Context, name: String?): Drawable? {
        val id = getIconResId(name) ?: return null
        return ContextCompat.getDrawable(context, id)
    }
}
