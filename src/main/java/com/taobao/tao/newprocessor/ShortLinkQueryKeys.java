/*
 * Starts empty, so ShortLinkUriFilter's query check returns true for every URI.
 */
package com.taobao.tao.newprocessor;

import java.util.ArrayList;

class ShortLinkQueryKeys extends ArrayList<String> {
    final ShortLinkUriFilter uriFilter;

    ShortLinkQueryKeys(ShortLinkUriFilter uriFilter) {
        this.uriFilter = uriFilter;
    }
}
