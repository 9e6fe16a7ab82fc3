// Stand-in for the lite effect script engine's models: a Decoration element of a script.
package com.taobao.ugcvision.core.script.models;

public class DecorationModel extends VisualBaseModel {
}
