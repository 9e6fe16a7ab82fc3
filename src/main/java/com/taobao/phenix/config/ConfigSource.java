package com.taobao.phenix.config;

/**
 * Supplies the builders for one Phenix configuration. isEnabled decides whether this configuration
 * applies.
 */
public interface ConfigSource {
    /**
     * 内存缓存构建器
     * @return MemCacheBuilder
     */
    MemCacheBuilder getMemCacheBuilder();

    /**
     * 解码器构建器
     * @return DecoderBuilder
     */
    DecoderBuilder getDecoderBuilder();

    /**
     * 网络加载器构建器
     * @return NetworkLoaderBuilder
     */
    NetworkLoaderBuilder getNetworkLoaderBuilder();

    /**
     * 文件加载器构建器
     * @return FileLoaderBuilder
     */
    FileLoaderBuilder getFileLoaderBuilder();

    /**
     * 调度器构建器
     * @return SchedulerBuilder
     */
    SchedulerBuilder getSchedulerBuilder();

    /**
     * 磁盘缓存构建器
     * @return DiskCacheBuilder
     */
    DiskCacheBuilder getDiskCacheBuilder();

    /**
     * 是否开启当前的PhenixConfig
     */
    boolean isEnabled();
}
