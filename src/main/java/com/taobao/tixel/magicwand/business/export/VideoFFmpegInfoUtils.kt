/*
 * Returns a new ordered map that holds only the given path under the key "path"; the file itself
 * is not read.
 */
package com.taobao.tixel.magicwand.business.export

import java.util.LinkedHashMap

class VideoFFmpegInfoUtils {

    companion object {
        fun execute(path: String): LinkedHashMap<String, String> {
            val result = LinkedHashMap<String, String>()
            result.put("path", path)
            return result


        }

    }
}
