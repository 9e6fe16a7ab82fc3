package com.taobao.taopai.business.common;

/**
 * Looks up an object of a given type for a key: the way fragments and helpers reach the models,
 * components and parameters their host holds, without knowing the host's class.
 *
 * @param <K> the key the lookup is made for; hosts that need none take {@link Void}
 */
public interface ObjectLocator<K> {

    /**
     * @return the object of {@code type} known for {@code key}, or null when there is none
     */
    <T> T locate(K key, Class<T> type);
}
