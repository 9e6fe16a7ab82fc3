// Stand-in for the lite effect script engine's models: a Mask element of a script.
package com.taobao.ugcvision.core.script.models;

public class MaskModel extends VisualBaseModel {
}
