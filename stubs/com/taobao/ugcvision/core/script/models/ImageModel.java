// Stand-in for the lite effect script engine's models: a picture element.
package com.taobao.ugcvision.core.script.models;

public class ImageModel extends MediaModel {
}
