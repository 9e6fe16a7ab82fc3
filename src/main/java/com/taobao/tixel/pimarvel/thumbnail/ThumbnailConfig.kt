/*
 * Holds the shared thumbnail size, a 55dp square taken from UiStyles.
 */
package com.taobao.tixel.pimarvel.thumbnail

import com.taobao.tixel.pifoundation.util.style.UiStyles

class ThumbnailConfig {
    companion object {
        val width = UiStyles.dimen55dp
        val height = UiStyles.dimen55dp
    }
}
