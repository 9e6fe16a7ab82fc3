/*
 * Wraps an array of names so it can serve as a map or set key. Equality and hash compare array
 * contents element by element. The constructor stores the caller's array itself, so changing it
 * after insertion changes the hash.
 */
package com.taobao.slide.model;

import java.util.Arrays;

public class SubKey {
    public String[] podNames;

    public SubKey(String[] podNames) {
        this.podNames = podNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubKey subKey = (SubKey) o;

        return Arrays.equals(podNames, subKey.podNames);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(podNames);
    }


    @Override
    public String toString() {
        return "SubKey{" +
                "podNames=" + Arrays.toString(podNames) +
                '}';
    }
}
