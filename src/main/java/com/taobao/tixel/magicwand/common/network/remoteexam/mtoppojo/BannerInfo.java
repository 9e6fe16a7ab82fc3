package com.taobao.tixel.magicwand.common.network.remoteexam.mtoppojo;

/**
 * One home page banner of the banner answer; kept and cached as the server sends it.
 */
public class BannerInfo {
}
