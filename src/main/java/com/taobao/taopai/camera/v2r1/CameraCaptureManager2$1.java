package com.taobao.taopai.camera.v2r1;
