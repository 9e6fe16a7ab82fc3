// Stand-in for outside code: the share SDK (no share service in this build), written from its callers.
package com.ut.share.business;

import java.util.Map;

/** What to share: title, text, link, image and extra fields. */
public class ShareContent {
    public String title;
    public String description;
    public String url;
    public String imageUrl;
    public String businessId;
    public Map<String, String> extraParams;
}
