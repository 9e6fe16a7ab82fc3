/*
 * Producer bound from JSON typed "track" that wraps one child producer. Its uid lookup is
 * inherited, so it matches only itself and not the wrapped producer.
 */
package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONType;

@JSONType(typeName = "track")
@Keep
public class MLTTrackElement extends MLTProducer {
    /**
     * 时间线类型
     */
    public final static String TYPE = "track";
    /**
     * 事件源
     */
    public MLTProducer producer;

    @Override
    public void accept(MLTProducerVisitor visitor) {
        visitor.visit(this);
    }
}
