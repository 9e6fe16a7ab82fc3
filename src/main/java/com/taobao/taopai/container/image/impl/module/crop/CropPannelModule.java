package com.taobao.taopai.container.image.impl.module.crop;

public class CropPannelModule extends com.taobao.taopai.container.module.CustomModule {
}
