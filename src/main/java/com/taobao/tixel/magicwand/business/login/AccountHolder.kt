/*
 * Wraps one TextView as a RecyclerView row so an adapter can set its text.
 */
package com.taobao.tixel.magicwand.business.login

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class AccountHolder(view: TextView) : RecyclerView.ViewHolder(view) {
    val textView: TextView

    init {
        textView = view
    }
}
