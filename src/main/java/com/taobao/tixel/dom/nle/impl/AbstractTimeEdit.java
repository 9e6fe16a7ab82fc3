/*
 * Base for time edits; fastjson reads the type key to pick DefaultTimeRangeTimeEdit, the only
 * registered subtype.
 */
package com.taobao.tixel.dom.nle.impl;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.tixel.dom.v1.TimeEdit;

import java.io.Serializable;

@JSONType(
    typeKey = "type",
    seeAlso = {
        DefaultTimeRangeTimeEdit.class,
    }
)
public abstract class AbstractTimeEdit
    implements TimeEdit, Serializable
{
}
