// Stand-in for the GL layer (GL is a device here): a texture object name, its target and the sampler state last applied to it.
package com.taobao.taopai.opengl;

public class Texture {
    public int id;
    public int target;
    public Sampler sampler;
}
