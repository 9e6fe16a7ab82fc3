/*
 * Builds bundle-name strings for a product by joining a fixed prefix, the product name and a type
 * suffix. getBundleNames yields the four fixed types main, dynamic, instantpatch and dexpatch.
 */
package com.taobao.update.datasource.slide;

public class BundleNames {

    private static BundleNames instance;
    private String productName;

    private BundleNames(String productName){
        this.productName = productName;
    }

    /**
     * Only the first call's productName is kept; later calls with a different name still return
     * that first instance.
     */
    public static BundleNames getInstance(String productName) {
        if (instance == null) {
            instance = new BundleNames(productName);
        }
        return instance;
    }

    public String buildName(String type){
        return "com.alibaba.mtl.mudp."+productName+"."+type;
    }

    public String[] getBundleNames(){
        return new String[]{
                "com.alibaba.mtl.mudp."+productName+".main",
                "com.alibaba.mtl.mudp."+productName+".dynamic",
                "com.alibaba.mtl.mudp."+productName+".instantpatch",
                "com.alibaba.mtl.mudp."+productName+".dexpatch",
        };
    }
}
