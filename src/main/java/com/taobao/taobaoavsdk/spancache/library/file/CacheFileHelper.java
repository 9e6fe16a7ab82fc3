/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

class CacheFileHelper {

}
