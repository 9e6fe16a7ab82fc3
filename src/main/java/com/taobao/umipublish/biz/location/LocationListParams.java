package com.taobao.umipublish.biz.location;

/**
 * What the place list asks for: places around a position (in a city), matching a keyword, one page.
 */
public class LocationListParams {
    public String cityCode;
    public double latitude;
    public double longitude;
    public String keyword;
    public int pageNo;
    public int pageSize;

    public LocationListParams(String cityCode, double latitude, double longitude, String keyword, int pageNo, int pageSize) {
        this.cityCode = cityCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.keyword = keyword;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
