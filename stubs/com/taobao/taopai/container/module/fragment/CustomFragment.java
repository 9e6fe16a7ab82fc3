package com.taobao.taopai.container.module.fragment;

public abstract class CustomFragment<T extends com.taobao.taopai.container.module.CustomModule> extends androidx.fragment.app.Fragment {
}
