// Stand-in for outside code: decoded animated image (GIF/WebP frames), written from its callers.
package com.taobao.pexode.animate;

public interface AnimatedImage {
}
