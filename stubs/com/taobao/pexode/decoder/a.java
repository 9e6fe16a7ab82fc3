// Stand-in for outside code: the image decoder library's animated PNG decoder under its short name, written from its callers.
package com.taobao.pexode.decoder;

/** {@link APngDecoder} under its short name. */
public class a extends APngDecoder {
}
