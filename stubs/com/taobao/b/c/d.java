// Stand-in for outside code: the file download service's item (short names).
package com.taobao.b.c;

public class d {
    public String url;
    public String name;
    public String md5;
    public long size;
}
