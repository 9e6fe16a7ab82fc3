/*
 * Empty class with no fields, methods or behavior.
 */
package com.taobao.tixel.piuikit.widget;

class PlaceholderHolder {

}
