// Stand-in for the lite effect script engine's models: a transition between two elements.
package com.taobao.ugcvision.core.script.models;

public class TransitionModel extends BaseModel {
}
