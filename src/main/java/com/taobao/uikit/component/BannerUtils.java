/*
 * Empty holder class with no members beyond a package-private constructor.
 */
package com.taobao.uikit.component;

/*-***********************************************
   Package Scope Class: BannerUtils
*************************************************-*/
class BannerUtils {
    BannerUtils() {
    }
}
