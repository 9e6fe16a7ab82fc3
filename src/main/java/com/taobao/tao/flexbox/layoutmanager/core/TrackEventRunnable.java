/*
 * Background task that builds and sends one tracked event. It merges attrs and extra into a string
 * map and adds the engine's DSL md5 and time. It then flattens the entries to "key=value" strings
 * and calls trackEvent with the fixed code 2201 and the name pageName_name.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;

import java.util.HashMap;
import java.util.Map;

final class TrackEventRunnable implements Runnable {
    final Object attrs;
    final Object extra;
    final LayoutNode node;
    final String pageName;
    final String name;

    TrackEventRunnable(final Object attrs, final Object extra, final LayoutNode node, final String pageName, final String name) {
        this.attrs = attrs;
        this.extra = extra;
        this.node = node;
        this.pageName = pageName;
        this.name = name;
    }

    public void run() {
        // 在线程中进行埋点
        try {
            // Any exception in building or sending is caught below, so a failure silently drops
            // only this event.
            Map properties = new HashMap();

            Map argsMap = EventTracker.toStringMap(attrs);
            Map argsExMap = EventTracker.toStringMap(extra);

            if (argsMap != null) {
                properties.putAll(argsMap);
            }
            // extra is merged after attrs, so it wins on duplicate keys.
            if (argsExMap != null) {
                properties.putAll(argsExMap);
            }

            if (node != null) {
                // If reading the engine throws, only the two DSL fields are lost.
                try {
                    properties.put("tnode_dsl_md5", node.getEngine().getCurrentMd5());
                    properties.put("tnode_dsl_time", node.getEngine().getCurrentTime());
                } catch (Exception e) {

                }
            }

            String[] arrayProperties = new String[properties.size()];
            int i = 0;
            for (Object obj : properties.entrySet()) {
                Map.Entry entry = (Map.Entry) obj;
                String value = (String) entry.getKey() + "=" + entry.getValue();
                arrayProperties[i++] = value;
            }


            // For example, pageName "Page_Home" and name "expose" give the event name
            // "Page_Home_expose".
            AdapterHub.getInstance().getTracker().trackEvent(pageName, 2201,
                    pageName + "_" + name, null, null, arrayProperties);

        } catch (Exception e) {
            // ignore this
        }
    }
}
