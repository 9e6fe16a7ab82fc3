package com.taobao.retrovk.opengl;

/**
 * OpenGL ES extensions the capability check looks for, named exactly as the driver reports them.
 */
enum Extension {
    GL_EXT_draw_buffers,
    GL_OES_texture_3D,
    GL_EXT_multisampled_render_to_texture
}
