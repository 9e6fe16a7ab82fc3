package com.taobao.taopai.business.template.mlt;

import androidx.annotation.Keep;

@Keep
public class MLTAttributeSet {
    public int type;//模板类型
    public Object name;//模板名
    public String tag;//标签
    public String resourceId;//业务id
    public String cover;//模板封面
    public String desc;//模板描述
    public String guide;
}
