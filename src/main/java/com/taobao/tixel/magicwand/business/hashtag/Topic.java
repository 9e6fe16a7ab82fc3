/*
 * Serializable holder pairing a topic id with its name; @Keep retains it.
 */
package com.taobao.tixel.magicwand.business.hashtag;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Topic
    implements Serializable
{

    public String topicId;
    public String topicName;
}
