// Stand-in for outside code: the file download service's request settings (short names).
package com.taobao.b.c;

public class e {
    public String bizId;
    /** The folder the files are saved in. */
    public String bOM;
    /** Whether a file already downloaded is used again. */
    public boolean bOO = true;
}
