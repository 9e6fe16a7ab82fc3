/*
 * An ArrayList of String that also keeps a final reference to the NavLogQueryFilter passed at
 * construction.
 */
package com.taobao.android.processors;

import java.util.ArrayList;

class NavLogQueryKeys extends ArrayList<String> {
    final NavLogQueryFilter owner;

    NavLogQueryKeys(NavLogQueryFilter owner) {
        this.owner = owner;
    }
}
