// Stand-in for outside code: the file download service's request (short names).
package com.taobao.b.c;

import java.util.ArrayList;
import java.util.List;

public class c {
    /** The request's settings. */
    public e bOH = new e();
    /** The files to fetch. */
    public List<d> bOG = new ArrayList<>();
}
