/*
 * Empty package-private class with no fields or methods.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

class UnusedPlaceholder {
}
