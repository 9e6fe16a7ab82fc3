package com.taobao.taopai.business.music2.request.like;

import java.io.Serializable;

/**
 * Answer to a like or unlike request: whether it took effect.
 */
public class MusicLikeModel implements Serializable {

    public boolean result;
}
