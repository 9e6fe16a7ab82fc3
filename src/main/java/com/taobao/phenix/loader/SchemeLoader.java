package com.taobao.phenix.loader;

import com.taobao.phenix.entity.LoadResult;

/**
 * loads data for urls of a particular scheme
 */
public interface SchemeLoader {
    /**
     * @return true if this loader can handle the given url,
     *          false otherwise
     */
    boolean isSupported(String validUrl);
    /**
     * handle scheme url
     * @param validUrl accessible url
     * @return result of loading the url
     */
    LoadResult handleScheme(String validUrl);
}
