package com.taobao.taopai.business.template.mlt;
