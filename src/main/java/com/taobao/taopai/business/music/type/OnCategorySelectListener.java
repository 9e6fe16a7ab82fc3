package com.taobao.taopai.business.music.type;

import com.taobao.taopai.material.bean.MusicCategoryBean;

/**
 * Told when a music category of the grid is tapped.
 */
interface OnCategorySelectListener {
    void categorySelected(int position, MusicCategoryBean musicCategoryBean);
}
