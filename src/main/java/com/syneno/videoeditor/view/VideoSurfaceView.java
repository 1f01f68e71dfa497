/*
 * Plays a MediaPlayer through OpenGL ES 2. The first init installs the renderer once, and later
 * calls only swap the effect. onSurfaceCreated makes an external texture wrapped in a
 * SurfaceTexture and gives it to the player as its output; on the first successful pass it also
 * prepares and starts the player. Because the view draws only on request, each decoded frame
 * reaches onFrameAvailable, which asks for a redraw. onDrawFrame then latches the frame, rebuilds
 * the shader program when the effect has changed and draws a full-view quad. mEffect is written by
 * init and read on the GL thread.
 */
package com.syneno.videoeditor.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a MediaPlayer into a texture and draws it through an effect's fragment shader, so an
 * effect can be previewed before ffmpeg applies it to the file.
 */
public class VideoSurfaceView extends GLSurfaceView {

    private static final String TAG = "VideoSurfaceView";

    /**
     * An effect: a fragment shader that reads the video from samplerExternalOES sTexture at
     * vTextureCoord.
     */
    public interface ShaderInterface {
        /**
         * The returned source is compiled as the fragment stage on the GL thread, the first time
         * the effect is drawn and again after every new GL context.
         */
        String getShader();
    }

    /**
     * Passes the position through and multiplies the texture coordinate by the SurfaceTexture's
     * transform, so the decoder's orientation and crop apply to every effect alike.
     */
    private static final String VERTEX_SHADER = "attribute vec4 aPosition;\n"
            + "attribute vec4 aTextureCoord;\n"
            + "uniform mat4 uSTMatrix;\n"
            + "varying vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
            + "}\n";

    /**
     * x, y, u, v of the four corners, drawn as a triangle strip.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    /**
     * Stays null until the first init, and its being non-null is what keeps setRenderer from
     * running twice; GLSurfaceView throws if setRenderer is called more than once.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Volatile because init writes it on the caller's thread while onDrawFrame reads it on the GL
     * thread.
     */
    private volatile ShaderInterface mEffect;
    private final VideoRenderer mRenderer = new VideoRenderer();

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The first call starts playing the (not yet prepared) player here; later calls only switch
     * the effect.
     */
    public void init(MediaPlayer mediaPlayer, ShaderInterface effect) {
        // Set before the redraw request so that the next frame already uses the new effect.
        mEffect = effect;
        if (mMediaPlayer == null) {
            mMediaPlayer = mediaPlayer;
            // GLSurfaceView requires the client version before setRenderer and the render mode
            // after it, so these three calls must stay in this order.
            setEGLContextClientVersion(2);
            setRenderer(mRenderer);
            setRenderMode(RENDERMODE_WHEN_DIRTY);
        } else {
            // Redraws with the new effect even when no new video frame arrives.
            requestRender();
        }
    }

    private class VideoRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener {

        private final float[] mSTMatrix = new float[16];
        /**
         * Vertex arrays need a direct buffer in native byte order: 16 floats at 4 bytes each give
         * 64 bytes.
         */
        private final FloatBuffer mVertices = ByteBuffer.allocateDirect(VERTICES.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(VERTICES);
        private SurfaceTexture mSurfaceTexture;
        /**
         * Outlives GL contexts, so the player is prepared and started once while setSurface is
         * repeated for each new surface.
         */
        private boolean mPrepared;
        /**
         * The effect mProgram was built from; null forces a rebuild on the next frame.
         */
        private ShaderInterface mProgramEffect;
        private int mProgram;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // SurfaceTexture needs a texture of the external OES target, which the effect reads as
            // samplerExternalOES.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            mSurfaceTexture = new SurfaceTexture(textures[0]);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            // A new GL context (e.g. after onPause/onResume) needs a new program and surface.
            mProgramEffect = null;
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);
            surface.release();
            // prepare blocks until the player is ready. On failure the error is logged and
            // mPrepared stays false, so the next surface creation tries again.
            if (!mPrepared) {
                try {
                    mMediaPlayer.prepare();
                    mPrepared = true;
                    mMediaPlayer.start();
                } catch (IOException | IllegalStateException e) {
                    Log.e(TAG, "media player prepare failed", e);
                }
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // The quad covers the whole viewport, so the video is stretched to the view's size
            // whatever its aspect.
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Must run on the GL thread with the context current; it latches the newest decoded
            // frame into the texture.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mSTMatrix);
            ShaderInterface effect = mEffect;
            if (effect != mProgramEffect) {
                // On the first frame mProgram is still 0, and GL ignores a request to delete
                // program 0.
                GLES20.glDeleteProgram(mProgram);
                mProgram = createProgram(effect.getShader());
                mProgramEffect = effect;
            }
            GLES20.glUseProgram(mProgram);
            // Looked up on every frame because the program can change between frames.
            int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
            int textureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            mVertices.position(0);
            // The stride is 16 bytes, one vertex of four floats. Starting at float 0 reads x,y and
            // starting at float 2 reads u,v; for the second vertex that is x at float 4 and u at
            // float 6.
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mVertices);
            GLES20.glEnableVertexAttribArray(position);
            mVertices.position(2);
            GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 16, mVertices);
            GLES20.glEnableVertexAttribArray(textureCoord);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false, mSTMatrix, 0);
            // Four vertices in a strip make two triangles covering clip space from -1 to 1.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            requestRender();
        }

        private int createProgram(String fragmentShader) {
            int program = GLES20.glCreateProgram();
            int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
            int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            // The shaders go with the program when it is deleted at the next switch.
            GLES20.glDeleteShader(vertex);
            GLES20.glDeleteShader(fragment);
            return program;
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
