package com.taobao.phenix.loader.file;

import com.taobao.phenix.entity.LoadResult;
import com.taobao.phenix.request.LoadRequest;

import java.io.FileNotFoundException;
import java.util.Map;

/**
 * loads data for a {@link LoadRequest}
 */
public interface FileLoader {
    /**
     * load data from the given url
     */
    LoadResult load(LoadRequest request, String url, Map<String, String> headers) throws FileNotFoundException;
}
