/*
 * A fragment shader for VideoSurfaceView that samples the external video texture at each
 * coordinate and writes that colour out unchanged, alpha included.
 */
package com.syneno.videoeditor.view;

/**
 * Shows the video as it is.
 */
public class NoEffect implements VideoSurfaceView.ShaderInterface {

    @Override
    public String getShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                + "}\n";
    }
}
