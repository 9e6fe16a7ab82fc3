/*
 * Empty package-private class with no members or behavior.
 */
package com.taobao.taobaoavsdk.widget.media;

class MediaPlaceholder {
}
