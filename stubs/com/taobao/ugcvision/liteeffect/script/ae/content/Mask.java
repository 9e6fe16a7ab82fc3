// Stand-in for the AE script parser's layer mask model (a layer only counts its masks).
package com.taobao.ugcvision.liteeffect.script.ae.content;

/** One mask of an AE layer. */
public class Mask {
}
