package com.taobao.tixel.pibusiness.edit.muscirecommend;

import androidx.annotation.Keep;

/**
 * Request of the comprehension API: the whole request body as one JSON string.
 */
@Keep
public class GuangRecommendMusicRequestParams {
    public String params;
}
