package com.taobao.tao.image;

/**
 * 图片链接处理类
 */
public interface ImageUrlProcessor {
    
    /**
     * 判断是否开启了webp功能
     */
    boolean isWebpEnabled();
    
    /**
     * 判断图片降级功能是否开启
     */
    boolean isDegradeEnabled();
    
    /**
     * 生成最终需要请求的图片URL
     */
    String buildImageUrl(String url, String failHosts, String failHostsSize);
    
}
