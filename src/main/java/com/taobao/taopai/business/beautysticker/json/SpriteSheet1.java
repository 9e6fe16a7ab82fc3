package com.taobao.taopai.business.beautysticker.json;

import java.io.Serializable;

/**
 * The index file of a sprite sheet of a sticker layer.
 */
public class SpriteSheet1 implements Serializable {
}
