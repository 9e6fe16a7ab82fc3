/*
 * Package-private class with no members, so it holds no state or behavior.
 */
package com.taobao.tixel.magicwand.common.player;

class EmptyPlayerHolder {
}
