/*
 * Supplies a GLSL program that blurs a texture along circular arcs around a center point, plus the
 * uniform names a caller uses to set it up. Pixels within u_radius of u_center average ten texture
 * samples taken at the same distance but at growing angles. Pixels outside it sample the texture
 * once. Either result is multiplied by u_alpha. The getters return the exact uniform strings used
 * in the source, so callers can look up locations without repeating them.
 */
package com.taobao.gpuviewx.support.radial;

import com.taobao.gpuviewx.internal.shader.TextureShader;

/**
 * 径向模糊着色器实现
 */

public class RadialBlurProgram extends TextureShader {

    public static final String NAME = "com.taobao.gpuviewx.support.radial.a";

    /**
     * Returns NAME, the string by which this shader is identified.
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * The returned GLSL writes gl_FragColor. Y is multiplied by u_aspect so distances and angles
     * are measured in matching units on both axes. Each sample point is clamped to the range 0..1
     * by 0..u_aspect, and its y is divided back by u_aspect before lookup. Each of the 10 steps
     * adds 0.00034907 times u_amount to the angle, so an amount of 100 gives a step of about
     * 0.0349 and a total sweep of about 0.349.
     */
    @Override
    public String getVertexSource() {
        return "precision highp float;                                                         \nuniform sampler2D u_texture;                                                   \nuniform float u_aspect;                                                        \nuniform float u_radius;                                                        \nuniform int u_amount;                                                          \nuniform vec2 u_center;                                                         \nuniform float u_alpha;                                                         \nvarying vec2 v_tcd;                                                            \nvoid main()                                                                    \n{                                                                              \n   vec2 center = vec2(u_center.x, u_center.y * u_aspect);                      \n   vec2 xy = vec2(v_tcd.x, v_tcd.y * u_aspect);                                \n   float yScale = 1.0/u_aspect;                                                \n   vec2 dxy = xy - center;                                                     \n   float r = length(dxy);                                                      \n   vec4 color = vec4(0.);                                                      \n   if (r<=u_radius)                                                            \n   {                                                                           \n      float angle = atan(dxy.y, dxy.x);                                        \n      float dAngle = 0.00034907*float(u_amount);                               \n      int iters = 10;                                                          \n      for(int i=0; i<iters; i++)                                               \n      {                                                                        \n         angle += dAngle; float dx = r*cos(angle); float dy = r*sin(angle);    \n         float newX = center.x + dx; float newY = center.y + dy;               \n         newX = clamp(newX, 0.0, 1.0); newY = clamp(newY, 0.0, u_aspect);      \n         color += texture2D(u_texture, vec2(newX, newY*yScale));               \n      }                                                                        \n      color /= float(iters);                                                   \n   }                                                                           \n   else                                                                        \n   {                                                                           \n      color = texture2D(u_texture, v_tcd);                                     \n   }                                                                           \n   gl_FragColor = color * u_alpha;                                             \n}";
    }

    /**
     * 形变中心点坐标的uniform名称
     */
    public String centerUniformName() {
        return "u_center";
    }

    /**
     * 中心点最大半径的uniform名称
     */
    public String radiusUniformName() {
        return "u_radius";
    }

    /**
     * 高宽比的uniform名称
     */
    public String aspectUniformName() {
        // The shader multiplies only y by this value. With height divided by width, as
        // RadialBlurViewGroup passes, one unit on either axis spans the same number of pixels, so
        // the blur region stays circular on screen.
        return "u_aspect";
    }

    /**
     * 改变幅度的uniform名称
     */
    public String amountUniformName() {
        // Declared as an int uniform in the shader. With 0 the angle step is zero, and all ten
        // samples land on the pixel's own position.
        return "u_amount";
    }
}
