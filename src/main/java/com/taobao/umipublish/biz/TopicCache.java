package com.taobao.umipublish.biz;

/**
 * The topics picked last on the topic page, as the page handed them over (a JSON array text).
 */
public class TopicCache {
    private static String selectedTopics;

    public static synchronized void setSelectedTopics(String topics) {
        selectedTopics = topics;
    }

    public static synchronized String getSelectedTopics() {
        return selectedTopics;
    }
}
