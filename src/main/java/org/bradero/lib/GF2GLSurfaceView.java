/*
 * A GLSurfaceView that renders through a GF2Renderer on OpenGL ES 2 and keeps a reference to the
 * game's text field.
 */
package org.bradero.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GF2GLSurfaceView extends GLSurfaceView {
    private GF2EditText textField;

    public GF2GLSurfaceView(Context context) {
        super(context);
    }

    public void setGF2Renderer(GF2Renderer renderer) {
        // GLSurfaceView accepts the client version only before setRenderer, so this order is
        // required.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
    }

    public void setTextField(GF2EditText textField) {
        this.textField = textField;
    }
}
