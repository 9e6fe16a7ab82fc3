/*
 * Decides whether a navigation Intent is matched by this filter. The Intent's URI, from
 * getUriCompat, is tested against each URI rule; a rule matches when its scheme, host, path and
 * query checks all pass. If none matches, the Intent's component is tested against each component
 * rule by package name and class name. filter returns true on the first match and false otherwise.
 */
package mtopsdk.ssrcore;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SsrNavFilter extends f{
    private final List<k> uriFilterItems = new ArrayList<k>(){
        {
            // Here this is the anonymous list itself, so the rule receives its own containing list
            // as owner.
            add(new UriFilterRule(this));
        }
    };

    private final List<a> componentFilterItems = new ArrayList<a>(){
        {
        }
    };

    public SsrNavFilter(e navContext) {
        super(navContext);
    }

    @Override
    public boolean filter(Intent intent, d navCallback) {

        Uri uri = getUriCompat(intent.getData());
        // A null URI or an empty rule list skips to the component check rather than returning
        // false.
        if(uri != null && !this.uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            Iterator uriIterator = this.uriFilterItems.iterator();

            while(uriIterator.hasNext()) {
                k uriFilter = (k)uriIterator.next();
                // Because && stops at the first false check, later checks on a rule are not called
                // once one fails.
                if(uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(uri)) {
                    return true;
                }
            }
        }

        ComponentName component = intent.getComponent();
        if(component != null && !this.componentFilterItems.isEmpty()) {
            String packageName = component.getPackageName();
            String className = component.getClassName();
            Iterator componentIterator = this.componentFilterItems.iterator();

            while(componentIterator.hasNext()) {
                a componentFilter = (a)componentIterator.next();
                if(componentFilter.nD(packageName) && componentFilter.nE(className)) {
                    return true;
                }
            }
        }

        return false;
    }
}
