/*
 * Shares one editing holder per key in a companion map, keyed by a context's hashCode or by a
 * videoId, and builds its MarvelBox, loader, flags, undo and track managers on construction.
 * release drops the caller's key and destroys the MarvelBox only once no key still maps to this
 * holder.
 */
package com.taobao.tixel.pimarvel.model.base

import android.content.Context
import com.taobao.tixel.pimarvel.FlagHolder
import com.taobao.tixel.pimarvel.undo.UndoManager
import com.taobao.tixel.pimarvel.marvel.MarvelBox
import com.taobao.tixel.pimarvel.thumbnail.ThumbnailLoader
import com.taobao.tixel.pimarvel.track.TrackManager

class EditorModelHolder private constructor(
        context: Context,
        videoId: Int = 0
) {
    companion object Factory {
        @JvmField
        val factory: Factory = this

        private val instances = mutableMapOf<Int, EditorModelHolder>()

        /**
         * When videoId is already a key, that holder is also stored under the context's hash, and
         * a holder built here for a new key is returned without being stored.
         */
        fun obtainForType(context: Context, videoId: Int): EditorModelHolder {
            // A holder already registered under videoId is shared with this context
            if (instances.containsKey(videoId)) {
                instances[context.hashCode()] = instances[videoId]!!
            } else if (!instances.containsKey(context.hashCode())) {
                return EditorModelHolder(context, videoId)
            }
            return instances[context.hashCode()]!!
        }

        fun obtain(context: Context): EditorModelHolder {
            val id = context.hashCode()
            if (!instances.containsKey(id)) {
                instances[id] = EditorModelHolder(context)
            }

            return instances[id]!!
        }

        fun removeInstance(id: Int) {
            instances.remove(id)
        }
    }

    val marvel: MarvelBox = when {
        // A zero videoId builds a new MarvelBox; any other value asks MarvelBox.get for one tied
        // to that id.
        videoId != 0 -> MarvelBox.get(context, videoId)
        else -> {
            MarvelBox.build(context)
        }
    }

    val clipCollection: ThumbnailLoader = ThumbnailLoader()

    val timeline: FlagHolder = FlagHolder()

    val handler: UndoManager = UndoManager(this)

    val exporter: TrackManager = TrackManager(this)

    val extras: MutableMap<String, Any> = mutableMapOf()

    /**
     * The cast is unchecked, so a value of another type fails only where the caller uses it as T.
     */
    fun <T> getExtra(key: String): T? = extras[key] as T?

    fun release(context: Context) {
        removeInstance(context.hashCode())
        if (!instances.values.contains(this)) {
            marvel.destroy()
        }
    }
}
