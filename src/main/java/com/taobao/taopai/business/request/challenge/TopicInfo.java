/*
 * Serializable topic info model, with no fields declared.
 */
package com.taobao.taopai.business.request.challenge;

import java.io.Serializable;

public class TopicInfo implements Serializable {
}
