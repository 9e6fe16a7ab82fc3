/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.taobao.taopai.business.share.imgpicker;

class LocalImageLoader$1 {
}
