package com.syneno.videoeditor.view;

/**
 * Multiplies the luma by a factor and keeps the colour, like the save's ffmpeg
 * "lutyuv=y=val*factor"; 1.0 leaves the picture unchanged.
 */
public class BrightnessEffect implements VideoSurfaceView.ShaderInterface {

    private final float brightness;

    public BrightnessEffect(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public String getShader() {
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "varying vec2 vTextureCoord;\n"
                + "uniform samplerExternalOES sTexture;\n"
                + "void main() {\n"
                + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
                + "  float y = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  gl_FragColor = vec4(color.rgb + y * (" + brightness + " - 1.0), color.a);\n"
                + "}\n";
    }
}
