package com.taobao.taopai.business.music2.request.url;

import java.io.Serializable;

/**
 * Answer of the music url request: where the music file can be fetched.
 */
public class MusicUrlModel implements Serializable {
    public String url;
}
