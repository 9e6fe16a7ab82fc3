package com.taobao.taopai.business.request.faceswap;

import java.io.Serializable;

/**
 * Parameters of the face swap algorithm.
 */
public class FaceSwapRequest implements Serializable {
    public String videoId;
    public RemotePath image;
}
