/*
 * Declares an empty package-private class with no members.
 */
package com.taobao.tao.flexbox.layoutmanager.filter;

class FilterDefaults {

}
