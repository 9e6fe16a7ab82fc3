/*
 * An empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

class ThumbMarker {
}
