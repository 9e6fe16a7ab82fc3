/*
 * A list of query parameter names that starts with a single key when it is constructed.
 */
package com.taobao.share.copy;

import java.util.ArrayList;

class QueryKeyList extends ArrayList<String> {

    final QueryParamFilter owner;

    QueryKeyList(QueryParamFilter owner) {
        this.owner = owner;
        add("ut_sk");
    }
}
