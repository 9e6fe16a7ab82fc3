package com.taobao.taopai.container.image.impl.module.mosaic;

public class MosaicModuleGroup extends com.taobao.taopai.container.module.CustomModuleGroup {
}
