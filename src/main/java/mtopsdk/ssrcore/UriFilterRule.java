/*
 * A URI rule that accepts any scheme, host and path and decides by query keys alone. Its key list
 * is private and created empty in the constructor, so queryFilter returns true for every URI it
 * receives.
 */
package mtopsdk.ssrcore;

import android.net.Uri;

import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UriFilterRule implements k {
    final List<k> owner;

    UriFilterRule(List<k> owner) {
        this.queryFilters = new ArrayList<String>() {{
        }};
        this.owner = owner;
    }

    private List<String> queryFilters;

    @Override
    public boolean schemeFilter(String scheme) {
        return true;
    }

    @Override
    public boolean hostFilter(String host) {
        return true;
    }

    @Override
    public boolean pathFilter(String path) {
        return true;
    }

    // With no configured keys every uri matches; otherwise one of the keys must be present in the query.
    @Override
    public boolean queryFilter(Uri uri) {
        if(this.queryFilters.size() == 0) {
            return true;
        } else if(uri.isOpaque()) {
            return false;
        } else {
            Iterator iterator = this.queryFilters.iterator();
            String queryParameter;
            do {
                if(!iterator.hasNext()) {
                    return false;
                }
                String key = (String) iterator.next();
                queryParameter = uri.getQueryParameter(key);
            } while (queryParameter == null);
            return true;
        }
    }
}
