// Stand-in for the lite effect script engine's models: a named point on an element's timeline.
package com.taobao.ugcvision.core.script.models;

public class Marker {
    public String type;
    public long startTime;
}
