/*
 * Forwards each GLSurfaceView callback, which arrives on the GL thread, to the engine's native
 * code. When the surface is created, the engine is set up first, and only then is the activity
 * told, with the same GL10 handle.
 */
package org.bradero.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Hands the GL thread's calls to the engine, which draws.
public class GF2Renderer implements GLSurfaceView.Renderer {
    private final GF2Activity activity;

    public GF2Renderer(GF2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        nativeOnSurfaceCreated();
        activity.rendererInitialized(gl);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nativeOnSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeOnDrawFrame();
    }

    private static native void nativeOnSurfaceCreated();
    private static native void nativeOnSurfaceChanged(int width, int height);
    private static native void nativeOnDrawFrame();
}
