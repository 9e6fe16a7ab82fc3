/*
 * Holds a GL program's layout: attribute and sampler descriptors as per-entry int arrays, and
 * uniforms as a flat int array of five-int descriptors read through the I_UNIFORM_* offsets. The
 * package-visible id holds the program name, where 0 means none. close enqueues deletion on the
 * release queue, so glDeleteProgram runs on that queue's thread.
 */
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

import java.io.Closeable;

public class Pipeline implements Closeable {

  /**
   * Bytes in a 4x4 float matrix: 16 floats of 4 bytes each, 64.
   */
  public static final int MAT4_SIZE = 4 * 4 * 4;

  /**
   * Field indices within each attribList entry.
   */
  static final int I_ATTRIB_LOCATION = 0;
  static final int I_ATTRIB_SIZE = 1;
  static final int I_ATTRIB_TYPE = 2;
  static final int I_ATTRIB_STRIDE = 3;
  static final int I_ATTRIB_OFFSET = 4;

  /**
   * Field indices within each samplerList entry.
   */
  static final int I_SAMPLER_UNIT = 0;
  static final int I_SAMPLER_TARGET = 1;

  /**
   * Offsets within one uniform descriptor; descriptor i starts at UNIFORM_DESCRIPTOR_LENGTH * i.
   */
  static final int I_UNIFORM_LOCATION = 0;
  static final int I_UNIFORM_BLOCK = 1;
  static final int I_UNIFORM_TYPE = 2;
  static final int I_UNIFORM_COUNT = 3;
  static final int I_UNIFORM_OFFSET = 4;

  static final int UNIFORM_DESCRIPTOR_LENGTH = 5;

  static final int[] EMPTY_INTV = new int[0];

  public final int[] uniformDescriptorList;
  public final int[][] samplerList;
  public final int[][] attribList;
  public final int uniformBlockCount;
  public final int mode = GLES20.GL_TRIANGLE_STRIP;

  private final DefaultCommandQueue releaseQueue;
  int id;

  public Pipeline(DefaultCommandQueue releaseQueue, int[][] attribList, int[][] samplerList, int[] uniformDescriptorList) {
    this.releaseQueue = releaseQueue;
    this.uniformDescriptorList = uniformDescriptorList;
    this.samplerList = samplerList;
    this.attribList = attribList;
    this.uniformBlockCount = getUniformBlockCount(uniformDescriptorList);
  }

  final void doClose() {
    // Zero means no program or one already deleted, so repeated closes delete only once.
    if (0 == id) {
      return;
    }

    GLES20.glDeleteProgram(id);
    id = 0;
  }

  static int getUniformBlockCount(int[] uniformDescriptorList) {
    int max = 0;
    // The count is the highest block index plus one, e.g. blocks 0 and 2 give 3; an empty list
    // still gives 1.
    for (int i = 0; i < uniformDescriptorList.length; i += UNIFORM_DESCRIPTOR_LENGTH) {
      final int block = uniformDescriptorList[i + I_UNIFORM_BLOCK];
      max = Math.max(max, block);
    }

    final int count = max + 1;
    return count;
  }

  @Override
  public void close() {
    // GL calls need the context current on the queue's thread, so deletion runs there rather than
    // on the caller's thread.
    releaseQueue.enqueue(new Runnable() {
      @Override
      public void run() {
        doClose();
      }
    });
  }

  public int getUniformLocation(int index) {
    return uniformDescriptorList[UNIFORM_DESCRIPTOR_LENGTH * index + I_UNIFORM_LOCATION];
  }

  void setUniformLocation(int i, int location) {
    uniformDescriptorList[UNIFORM_DESCRIPTOR_LENGTH * i + I_UNIFORM_LOCATION] = location;
  }
}
