/*
 * One page of list results: the page number, the page count, and the MusicInfo entries in model.
 */
package com.taobao.taopai.business.music2.request.list;

import java.io.Serializable;
import java.util.List;

public class MusicListLikeModel implements Serializable {
    public int pageNo;
    public int maxPage;
    public List<MusicInfo> model;
}
