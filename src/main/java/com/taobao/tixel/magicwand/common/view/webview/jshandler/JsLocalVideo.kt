/*
 * Shared minute-precision date format used for shot clip titles.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler

import java.text.DateFormat
import java.text.SimpleDateFormat

internal val UPDATE_FORMAT: DateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
