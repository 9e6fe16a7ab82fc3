/*
 * Keeps one framebuffer object per width, height and format, created on first request and reused
 * afterwards, with a texture attached as color buffer on demand. Every method issues GL calls, so
 * the context owning these framebuffers must be current.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import androidx.collection.LongSparseArray;

import java.io.Closeable;

public class FramebufferCache implements Closeable
{
	/**
	 * Width fills bits 0-15, height bits 16-31 and fmt bit 32 upward; 1280x720 gives 1280 + (720
	 * << 16) plus fmt << 32.
	 */
	static long getConfiguration(int width, int height, int fmt)
	{
		long output = 0;

		output += (long)width << 0;
		output += (long)height << 16;
		output += (long)fmt << 32;

		return output;
	}

	private final LongSparseArray<Framebuffer> cache = new LongSparseArray<>();

	/**
	 * A miss generates a fresh framebuffer name with nothing attached; fmt only selects the cache
	 * key.
	 */
	private Framebuffer getFramebuffer(int width, int height, int fmt)
	{
		long configuration = getConfiguration(width, height, fmt);
		Framebuffer frameBuffer = cache.get(configuration);
		if (null != frameBuffer) {
			return frameBuffer;
		}

		int[] name = new int[1];
		GLES20.glGenFramebuffers(1, name, 0);
		frameBuffer = new Framebuffer(name[0]);
		frameBuffer.width = width;
		frameBuffer.height = height;

		cache.put(configuration, frameBuffer);

		return frameBuffer;
	}

	@Override
	public void close()
	{
		int numFramebuffers = cache.size();

		int[] framebuffers = new int[numFramebuffers];
		for (int i = 0; i < numFramebuffers; ++i){
			framebuffers[i] = cache.valueAt(i).id;
		}

		// Deletes every cached name in one call, then empties the map.
		GLES20.glDeleteFramebuffers(numFramebuffers, framebuffers, 0);
		cache.clear();
	}

	public void reset()
	{
		int numFramebuffers = cache.size();

		// Detaches the color texture from every cached framebuffer, leaving the last one bound.
		for (int i = 0; i < numFramebuffers; ++i) {
			GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, cache.valueAt(i).id);
			GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
		}
	}

	/**
	 * Attaches the texture to this size's framebuffer, which stays bound, and returns that
	 * framebuffer's name.
	 */
	public int setColorBufferTexture2D(int width, int height, int colorBufferTexture)
	{
		Framebuffer fb = getFramebuffer(width, height, GLES20.GL_TEXTURE_2D);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb.id);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, colorBufferTexture, 0);

		return fb.id;
	}

	public void setRenderOutput(int targetFramebuffer, int width, int height, int texture){

	}

}
