/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.common.view.widget;

class WidgetMarker {
}
