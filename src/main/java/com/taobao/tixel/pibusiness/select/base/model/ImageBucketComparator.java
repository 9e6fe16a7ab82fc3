/*
 * Orders image folders by item count, largest first; negating Integer.compare turns ascending into
 * descending, so counts 3 and 7 give 1 and 7 comes first.
 */
package com.taobao.tixel.pibusiness.select.base.model;

import com.taobao.tixel.pibusiness.select.base.model.bean.MediaFolder;

import java.util.Comparator;

final class ImageBucketComparator implements Comparator<MediaFolder> {
  @Override
  public int compare(MediaFolder lhs, MediaFolder rhs) {
    // 按图片数目排序
    return compareByCount(lhs, rhs);
  }

  public int compareByCount(MediaFolder lhs, MediaFolder rhs) {
    int lhsNum = lhs.count;
    int rhsNum = rhs.count;
    return -Integer.compare(lhsNum, rhsNum);
  }
}
