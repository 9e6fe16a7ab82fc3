package com.taobao.taopai.container.plugin.imp.editPlugin;

public class VEContainerColorPlugin  {
}
