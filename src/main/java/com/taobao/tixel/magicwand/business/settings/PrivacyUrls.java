/*
 * Builds the privacy policy page URL from a fixed page path and app path through UrlHelper.
 */
package com.taobao.tixel.magicwand.business.settings;

import com.taobao.tixel.magicwand.common.env.UrlHelper;

class PrivacyUrls {

    public static String privacyPolicyUrl() {

        return UrlHelper.buildUrlWithPath("/m-privacy-center/index.html", "/app/msd");
    }

}
