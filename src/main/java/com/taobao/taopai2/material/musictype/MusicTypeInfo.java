/*
 * Serializable music category with id, name, logo URL and usage count.
 */
package com.taobao.taopai2.material.musictype;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MusicTypeInfo implements Serializable {

    public int id;
    public String name;
    public String logoUrl;
    public int useNum;
}
