package com.taobao.slide.model;

import java.util.List;

/**
 * What a subscriber receives for one matched pod: its name and version, the payloads to fetch,
 * the pea's extra data and the numbers reported back with it.
 */
public class ResultDO {
    public String name;
    public String version;
    public List<PayloadDO> resources;
    public String peaExtra;
    public StatData statData;

    @Override
    public String toString() {
        return String.format("{name:%s, version:%s, resources:%s, peaExtra:%s, statData:%s}",
                name, version, resources, peaExtra, statData);
    }
}
