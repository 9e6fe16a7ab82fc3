/*
 * File type labels as plain string constants.
 */
package com.taobao.tixel.magicwand.business.precheck

object CheckFileType{
    const val VIDEO="VIDEO"
    const val IMAGE="IMAGE"
    const val AUDIO="AUDIO"
}
