package com.taobao.taopai.container.image.impl.module.edit;

public class EditPannelModule extends com.taobao.taopai.container.module.CustomModule {
}
