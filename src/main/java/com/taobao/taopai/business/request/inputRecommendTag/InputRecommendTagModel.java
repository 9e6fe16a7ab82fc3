package com.taobao.taopai.business.request.inputRecommendTag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Answer of the tag suggestion request for the typed text.
 */
public class InputRecommendTagModel implements Serializable {
    public ArrayList<String> result;
}
