/*
 * Serializable template detail model with empty nested segment and video info beans.
 */
package com.taobao.taopai.business.request.template;

import java.io.Serializable;

public class TempDetailModel implements Serializable {

    public static class SegmentsInfoBean implements Serializable {
    }

    public static class VideoInfoBean implements Serializable {
    }
}
