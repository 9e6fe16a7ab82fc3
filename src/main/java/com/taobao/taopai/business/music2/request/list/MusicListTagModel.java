/*
 * One page of results under the names currentPage, totalPage and module, holding MusicInfo
 * entries.
 */
package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

public class MusicListTagModel implements Serializable {
    public int currentPage;
    public int totalPage;
    public List<MusicInfo> module;
}
