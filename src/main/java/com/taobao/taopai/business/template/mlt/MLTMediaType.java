/*
 * Media kinds for template elements; @Keep preserves the constant names through code shrinking.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

@Keep
public enum MLTMediaType {
    video,
    audio,
    unknown,
}
