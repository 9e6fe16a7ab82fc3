/*
 * Contract for listing a directory's entries, given its path, as strings.
 */
package com.taobao.download.api;

import java.util.List;

public interface DirectoryLister {
    List<String> listFiles(String directoryPath);
}
