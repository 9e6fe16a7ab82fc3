// Stand-in for the renderer's face action detector: keeps the latest face data it was given.
package com.taobao.taopai.stage.content;

public class FaceActionDetector0 {
    private ResourceView current = ResourceView.EMPTY;

    public void update(ResourceView view) {
        current = view != null ? view : ResourceView.EMPTY;
    }

    public int getFaceCount() {
        return current.getCount();
    }
}
