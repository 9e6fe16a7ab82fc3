package com.taobao.taopai.business.request.topic;

import com.taobao.taopai.business.request.Response;

/**
 * Response envelope of the topic material request: the topic's material under "model".
 */
public class TopicResponse extends Response<TopicResponse.Data> {

    public static class Data {
        public TopicModel model;
    }
}
