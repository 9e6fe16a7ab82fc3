/*
 * Package-private class implementing b while declaring no members of its own.
 */
package com.taobao.zcache;

import com.taobao.listener.b;

final class EmptyConfigListener implements b {
}
