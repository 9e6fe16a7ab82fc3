/*
 * Reports whether an intent targets an order-list page. filter passes the data URI through the
 * inherited getUriCompat and splits it into scheme, host and path. It then tries each URI filter
 * in list order until one passes all four tests. After that it tries the component filters against
 * the intent's package and class names. A match in either list makes the result true.
 */
package com.taobao.order.downgrade.list;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.a;
import com.taobao.android.nav.d;
import com.taobao.android.nav.e;
import com.taobao.android.nav.f;
import com.taobao.android.nav.k;

import java.util.ArrayList;
import java.util.List;

public class OrderListNavFilter extends f {
    /**
     * In this instance initializer, this is the anonymous list itself, so each filter receives the
     * list it is being added to. The order only decides which match ends the loop, not the result.
     */
    private final List<k> uriFilterItems = new ArrayList<k>() {{
        add(new TradeItemListFilter(this));
        add(new OrderListFilter(this));
        add(new TmListFilter(this));
        add(new MyOrdersFilter(this));
        add(new MtbOrderListFilter(this));
        add(new MlappOrderListFilter(this));
        add(new WapaMlappOrderListFilter(this));
        add(new OrderSearchResultFilter(this));
    }};

    /**
     * Built empty, so the component loop in filter is skipped and the answer rests on the URI
     * alone.
     */
    private final List<a> componentFilterItems = new ArrayList<a>() {
    };

    public OrderListNavFilter(e malContext) {
        super(malContext);
    }

    /**
     * Returns true when the intent's URI or component matches one of the order list filters.
     */
    @Override
    public boolean filter(Intent intent, d callback) {
        Uri uri = intent.getData();
        uri = getUriCompat(uri);
        boolean isFilter = false;
        if (uri != null && !uriFilterItems.isEmpty()) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            for (k item : uriFilterItems) {
                if (item.schemeFilter(scheme) && item.hostFilter(host) && item.pathFilter(path) && item.queryFilter(uri)) {
                    isFilter = true;
                    break;
                }
            }
        }

        ComponentName componentName = intent.getComponent();
        if (componentName != null && !componentFilterItems.isEmpty()) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            for (a item : componentFilterItems) {
                if (item.nD(packageName) && item.nE(className)) {
                    isFilter = true;
                    break;
                }
            }
        }
        return isFilter;
    }
}
