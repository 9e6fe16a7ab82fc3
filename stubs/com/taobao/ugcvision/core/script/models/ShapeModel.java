// Stand-in for the lite effect script engine's models: a filled shape element.
package com.taobao.ugcvision.core.script.models;

public class ShapeModel extends VisualBaseModel {
    public int fillColor;
    public int cornerRadius;
}
