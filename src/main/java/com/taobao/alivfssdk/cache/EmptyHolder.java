/*
 * Package-private class with no members or behavior.
 */
package com.taobao.alivfssdk.cache;

class EmptyHolder {

}
