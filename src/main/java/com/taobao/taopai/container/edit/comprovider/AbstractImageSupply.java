package com.taobao.taopai.container.edit.comprovider;

public abstract class AbstractImageSupply  {
}
