package com.taobao.umipublish.biz.location;

import java.io.Serializable;

/**
 * A place that a publication can be tagged with: its id, name, address and position.
 */
public class LocationInfo implements Serializable {
    public String id;
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public long distance;
}
