/*
 * Declares a downstream sink that accepts textures written on a graphics command queue, each with
 * its presentation time in microseconds.
 */
package com.taobao.taopai.mediafw;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.tixel.api.input.InputTag;

/**
 * TextureOutputLink is the downstream graphics link using texture buffer.
 */
public interface TextureOutputLink extends InputTag {

    void write(DefaultCommandQueue queue, @PassRef AtomicRefCounted<Texture> texture, long presentationTimeUs);

}
