/*
 * Applies the same first-match test as VideoBeforeNavProcessor, but with the video list nav rules.
 * The Intent passes if its data URI satisfies all four parts of any UriFilter, or if its component
 * passes both the package and class checks of any ComponentFilter.
 */
package com.taobao.android.interactive;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.taobao.android.nav.ComponentFilter;
import com.taobao.android.nav.NavCallback;
import com.taobao.android.nav.NavContext;
import com.taobao.android.nav.NavFilter;
import com.taobao.android.nav.UriFilter;

import java.util.List;

public class VideoNavProcessor extends NavFilter {
	public VideoNavProcessor(NavContext context) {
		super(context);
	}

	private final List<UriFilter> uriFilterItems = new VideoListNavUriFilterList(this);

	private final List<ComponentFilter> componentFilterItems = new VideoListNavComponentFilterList(this);

	@Override
	public boolean filter(Intent data, NavCallback c) {
		Uri uriCompat = getUriCompat(data.getData());
		if (uriCompat != null && !uriFilterItems.isEmpty()) {
			String scheme = uriCompat.getScheme();
			String host = uriCompat.getHost();
			String path = uriCompat.getPath();
			for (UriFilter uriFilter : uriFilterItems) {
				// One matching filter is enough; later filters and the component check are
				// skipped.
				if (uriFilter.schemeFilter(scheme) && uriFilter.hostFilter(host) && uriFilter.pathFilter(path) && uriFilter.queryFilter(uriCompat)) {
					return true;
				}
			}
		}
		ComponentName componentName = data.getComponent();
		// Component rules are tried only when every URI filter failed or there was no URI to test.
		if (componentName != null && !componentFilterItems.isEmpty()) {
			String pkgName = componentName.getPackageName();
			String clsName = componentName.getClassName();
			for (ComponentFilter componentFilter : componentFilterItems) {
				if (componentFilter.packageNameFilter(pkgName) && componentFilter.classNameFilter(clsName)) {
					return true;
				}
			}
		}
		return false;
	}

}
