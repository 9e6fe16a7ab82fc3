/*
 * Dagger factory for DataService: create() returns one shared factory, and every get() builds a
 * new DataService, without consulting setInstance.
 */
package com.taobao.taopai.business.request;

import dagger.internal.Factory;

public final class DataService_Factory implements Factory<DataService> {
    private static final DataService_Factory INSTANCE = new DataService_Factory();

    public static DataService_Factory create() {
        return INSTANCE;
    }

    public static DataService newInstance() {
        return new DataService();
    }

    @Override
    public DataService get() {
        return newInstance();
    }
}
