// Stand-in for the lite effect script engine's models: one element of a parsed script, timed on its timeline.
package com.taobao.ugcvision.core.script.models;

import com.taobao.ugcvision.core.element.ElementType;

import java.util.List;

/** An element of a script: its kind, id, bound data, time range (ms) and markers. */
public class BaseModel {
    public String autoId;
    public String bindDataName;
    public String resourceId;
    public ElementType elementType;
    /** Index of an image handed in from outside the script, or -1. */
    public int externalIndex = -1;
    public long from;
    public long to;
    public float timeStretch = 1.0f;
    public int layerIndex;
    public boolean isAppearing;
    public boolean isFullPath;
    public List<Marker> markers;
}
