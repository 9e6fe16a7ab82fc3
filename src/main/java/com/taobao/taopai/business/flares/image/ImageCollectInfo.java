package com.taobao.taopai.business.flares.image;

/**
 * What is reported about the images of a flow; the images are read when the report is sent, so
 * nothing is kept here yet.
 */
public class ImageCollectInfo {
}
