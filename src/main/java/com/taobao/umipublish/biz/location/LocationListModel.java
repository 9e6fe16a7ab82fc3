package com.taobao.umipublish.biz.location;

import java.util.List;

/**
 * One page of places: the places, this page's number and the number of the last page.
 */
public class LocationListModel {
    public List<LocationInfo> model;
    public int pageNo;
    public int maxPage;
}
