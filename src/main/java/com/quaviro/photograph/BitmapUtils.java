/*
 * Provides bitmap helpers for the photograph package: rotating a bitmap, reading an image file's
 * rotation through BitmapUtil, and finding the largest texture edge the GPU accepts. The texture
 * size is measured once with a short-lived offscreen EGL context and then cached in a static field
 * for every later call.
 */
package com.quaviro.photograph;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import com.quaviro.utils.BitmapUtil;

import java.io.IOException;

class BitmapUtils {
    /**
     * Zero until the first successful call; after that it always holds a positive value and is
     * returned directly.
     */
    private static int maxTextureSize;

    static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Creates a new bitmap with bilinear filtering; for 90 or 270 degrees the result's width
        // and height are swapped relative to the source.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    static int getRotation(String imagePath) throws IOException {
        return BitmapUtil.getRotation(imagePath);
    }

    /**
     * ImageView 硬件加速时能显示的最大图片边长（GL_MAX_TEXTURE_SIZE），取不到时按 2048
     */
    static int getMaxTextureSize() {
        if (maxTextureSize > 0) return maxTextureSize;
        // Default used when measuring fails; the value is only replaced if glGetIntegerv writes
        // into the array.
        int[] size = {2048};
        try {
            // glGetIntegerv needs a current GL context, so one is created just for this query on a
            // 1x1 pbuffer surface and is released afterward.
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(display, version, 0, version, 1);
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE}, 0, configs, 0, 1, count, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, surface, surface, context);
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            // The context is detached and destroyed in reverse order of creation so no EGL state
            // stays current on this thread.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A zero or negative reading falls back to 2048, so the cached value is always positive
        // and the query runs at most once after it succeeds.
        maxTextureSize = size[0] > 0 ? size[0] : 2048;
        return maxTextureSize;
    }
}
