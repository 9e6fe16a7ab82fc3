/*
 * Callback contract for a click on an indexed, named account entry.
 */
package com.taobao.tixel.magicwand.business.login

interface  AccountItemClickListener {

    fun onItemClick(index: Int, name: String)
}
