/*
 * Draws a texture as a shader-rendered quad, and can chain such draws. Each filter holds an
 * optional next filter; when one is set, drawFrame renders into a framebuffer-backed texture sized
 * to the context, then hands that texture to next.drawTexture. The shader program is built lazily
 * on the first draw, picking an external-image or ordinary 2D sampler from that texture's target.
 * setContext must run before the first draw and is passed down the chain, and release frees GL
 * objects down the chain. copyFilter, equals and hashCode use only the class and the chain, never
 * GL state.
 */
package tv.fenvavex.videocore.filter;

import android.graphics.Matrix;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import tv.fenvavex.videocore.edit.EditUtils;
import tv.fenvavex.videocore.edit.EglContext;
import tv.fenvavex.videocore.edit.Texture;
import tv.fenvavex.videocore.model.FloatRect;

/**
 * OpenGl 绘制滤镜
 *  有下一个滤镜时先绘制到帧缓冲纹理, 再交给下一个滤镜
 */
public class GlFilter {
    /**
     * Successor in the chain; it is public, so it can also be assigned directly without going
     * through setNext.
     */
    public GlFilter next = null;
    protected EglContext eglContext;
    /**
     * Zero means no program yet: drawFrame builds one whenever it sees zero, and release resets it
     * to zero.
     */
    protected int programHandle;
    private int positionLoc;
    private int mvpMatrixLoc;
    private int alphaLoc;
    private int stMatrixLoc;
    private int screenSizeLoc;
    private int textureSizeLoc;
    private FloatBuffer vertexBuffer;
    /**
     * Offscreen target used only when next is set; it is created together with framebuffer in
     * createFramebuffer.
     */
    private Texture outputTexture = null;
    /**
     * -1 means not created; createFramebuffer assigns the id only after the completeness check
     * passes.
     */
    private int framebuffer = -1;
    /**
     * Viewport read before drawing offscreen and restored afterwards, so the caller's viewport
     * survives an offscreen pass.
     */
    private int savedViewport[] = new int[4];

    /**
     * Delegates to copyFilter instead of Object.clone, so a subclass's copy comes from its own
     * copyFilter override.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copyFilter();
    }

    /**
     * Stores the context and passes it down the whole current chain; setNext does not pass it on,
     * so build the chain before calling this.
     */
    public void setContext(EglContext context) {
        eglContext = context;
        if(this.next != null) {
            this.next.setContext(context);
        }
    }

    public void setNext(GlFilter f) {
        this.next = f;
    }

    public GlFilter getNext() {
        return this.next;
    }

    /**
     * Requires a context set by setContext. On each failure the error's stack trace is printed and the later
     * lookups are skipped.
     */
    protected void initProgram(String vertex_shader, String fragment_shader) {
        // The context must be current for shader compilation and the location lookups, and
        // eglContext must already be set or this line fails.
        this.eglContext.makeCurrent();
        // 64 bytes hold 16 floats; each draw writes only the first 8, the x,y pairs of four
        // corners.
        vertexBuffer = ByteBuffer.allocateDirect(8 * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();

        this.programHandle = this.eglContext.createProgram(vertex_shader, fragment_shader);
        // A failed build leaves programHandle at zero, so drawFrame calls initShaders again on the
        // next frame.
        if(this.programHandle == 0) {
            new RuntimeException("failed creating program").printStackTrace();
        } else {
            // Each lookup needs a name the shaders use; a uniform the GLSL compiler drops as
            // unused also returns -1 and stops the chain of lookups there.
            this.positionLoc = GLES20.glGetAttribLocation(this.programHandle, "aPosition");
            EglContext.checkEglError("glGetAttribLocation aPosition");
            if(this.positionLoc == -1) {
                new RuntimeException("Could not get attribute location for aPosition").printStackTrace();
            } else {
                this.mvpMatrixLoc = GLES20.glGetUniformLocation(this.programHandle, "uMatrix");
                EglContext.checkEglError("glGetUniformLocation uMatrix");
                if(this.mvpMatrixLoc == -1) {
                    new RuntimeException("Could not get uniform location for uMatrix").printStackTrace();
                } else {
                    this.alphaLoc = GLES20.glGetUniformLocation(this.programHandle, "uAlpha");
                    EglContext.checkEglError("glGetUniformLocation uAlpha");
                    if(this.alphaLoc == -1) {
                        new RuntimeException("Could not get uniform location for uAlpha").printStackTrace();
                    } else {
                        this.stMatrixLoc = GLES20.glGetUniformLocation(this.programHandle, "stMatrix");
                        EglContext.checkEglError("glGetUniformLocation stMatrix");
                        if(this.stMatrixLoc == -1) {
                            new RuntimeException("Could not get uniform location for stMatrix").printStackTrace();
                        } else {
                            this.screenSizeLoc = GLES20.glGetUniformLocation(this.programHandle, "uScreenSize");
                            EglContext.checkEglError("glGetUniformLocation uScreenSize");
                            if(this.screenSizeLoc == -1) {
                                new RuntimeException("Could not get uniform location for uScreenSize").printStackTrace();
                            } else {
                                this.textureSizeLoc = GLES20.glGetUniformLocation(this.programHandle, "uTextureSize");
                                EglContext.checkEglError("glGetUniformLocation uTextureSize");
                                if(this.textureSizeLoc == -1) {
                                    new RuntimeException("Could not get uniform location for uTextureSize").printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Allocates a context-sized texture with no initial pixels, attaches it to a new framebuffer,
     * and rebinds the default framebuffer on success.
     */
    private void createFramebuffer() {
        this.eglContext.makeCurrent();
        int textureIds[] = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        int textureId = textureIds[0];
        GLES20.glBindTexture(3553, textureId);
        EglContext.checkEglError("glBindTexture mTextureID");
        GLES20.glTexParameterf(3553, 10241, 9729.0F);
        GLES20.glTexParameterf(3553, 10240, 9729.0F);
        GLES20.glTexParameteri(3553, 10242, 33071);
        GLES20.glTexParameteri(3553, 10243, 33071);
        EglContext.checkEglError("glTexParameter");
        GLES20.glTexImage2D(3553, 0, 6407, this.eglContext.width(), this.eglContext.height(), 0, 6407, 5121, null);
        // outputTexture is assigned before the completeness check, so it exists even when
        // framebuffer stays -1.
        this.outputTexture = new Texture(textureId, 3553, this.eglContext.width(), this.eglContext.height());
        int[] framebufferIds = new int[1];
        GLES20.glGenFramebuffers(1, framebufferIds, 0);
        int framebufferId = framebufferIds[0];
        GLES20.glBindFramebuffer(36160, framebufferId);
        EglContext.checkEglError("glBindFramebuffer frameBuffer");
        GLES20.glFramebufferTexture2D(36160, 36064, 3553, textureId, 0);
        EglContext.checkEglError("glCheckFramebufferStatus frameBuffer");
        // Only a complete framebuffer is recorded; otherwise framebuffer stays -1 and drawFrame
        // calls this again on the next frame.
        if(GLES20.glCheckFramebufferStatus(36160) != 36053) {
            new RuntimeException("EGL error encountered: FramebufferStatus is not complete.").printStackTrace();
        } else {
            GLES20.glBindFramebuffer(36160, 0);
            this.framebuffer = framebufferId;
        }
    }

    /**
     * Draws the full texture with no matrices and full opacity; each filter passes its output to
     * the next this way.
     */
    public void drawTexture(Texture texture) {
        this.drawFrame(texture, null, null, null, 1.0F);
    }

    public void drawWithRect(Texture texture, Matrix matrix, Matrix stMatrix, FloatRect rect) {
        this.drawFrame(texture, matrix, stMatrix, rect, 1.0F);
    }

    /**
     * Order matters: the framebuffer and program are created before any state is set, and the
     * viewport is switched only while the offscreen target is bound. The next filter draws only
     * after the default framebuffer and viewport are restored.
     */
    public void drawFrame(Texture texture, Matrix matrix, Matrix stMatrix, FloatRect floatRect, float alpha) {
        if(this.next != null && this.framebuffer == -1) {
            this.createFramebuffer();
        }

        // The shader variant is fixed by whichever texture is drawn first; a later texture with
        // another target reuses that program until release resets programHandle.
        if(this.programHandle == 0) {
            this.initShaders(texture);
        }

        EglContext.checkEglError("onDrawFrame start");
        // Without a rect the quad covers the texture in pixels, e.g. a 1280x720 texture gives
        // corners from (0,0) to (1280,720).
        if(floatRect == null) {
            floatRect = new FloatRect(0.0F, 0.0F, texture.width, texture.height);
        }

        // Four corners in the order (x, y+h), (x, y), (x+w, y+h), (x+w, y); for rect
        // (10,20,100,50) that is (10,70), (10,20), (110,70), (110,20).
        float[] data = new float[]{
                floatRect.x, floatRect.y + floatRect.height, floatRect.x,
                floatRect.y, floatRect.x + floatRect.width, floatRect.y
                + floatRect.height, floatRect.x + floatRect.width, floatRect.y};
        // rewind returns to position 0, so put overwrites the previous frame's corners.
        this.vertexBuffer.rewind();
        this.vertexBuffer.put(data);
        GLES20.glGetIntegerv(2978, this.savedViewport, 0);
        if(this.framebuffer != -1) {
            GLES20.glBindFramebuffer(36160, this.framebuffer);
            GLES20.glGetIntegerv(2978, this.savedViewport, 0);
            // Offscreen drawing covers the whole context-sized output texture.
            GLES20.glViewport(0, 0, this.eglContext.width(), this.eglContext.height());
        }

        GLES20.glUseProgram(this.programHandle);
        EglContext.checkEglError("glUseProgram");
        // stMatrix maps texture coordinates: the vertex shader first divides each corner by
        // uTextureSize, so (1280,720) on a 1280x720 texture becomes (1,1) before this matrix
        // applies.
        GLES20.glUniformMatrix3fv(this.stMatrixLoc, 1, false, EditUtils.matrixToArray(stMatrix), 0);
        // The fragment shader mixes toward opaque black rather than making pixels transparent:
        // alpha 0.25 turns white (1,1,1,1) into (0.25,0.25,0.25,1).
        GLES20.glUniform1f(this.alphaLoc, alpha);
        // matrix maps quad corners to screen pixels; the vertex shader then divides by uScreenSize
        // and scales to clip space, so on a 1920x1080 context pixel (1920,0) becomes (1,-1).
        this.setupDrawState(texture, EditUtils.matrixToArray(matrix));
        GLES20.glDrawArrays(5, 0, 4);
        EglContext.checkEglError("glDrawArrays");
        this.unbindTexture(texture);
        if(this.framebuffer != -1) {
            GLES20.glBindFramebuffer(36160, 0);
            // Restores the viewport read before the offscreen pass.
            GLES20.glViewport(this.savedViewport[0], this.savedViewport[1], this.savedViewport[2], this.savedViewport[3]);
        }

        if(this.next != null) {
            // The next filter receives this pass's output at full texture size, with its own
            // identity defaults for rect, matrices and alpha.
            this.next.drawTexture(this.outputTexture);
        }
    }

    /**
     * Both variants share the vertex shader; only the fragment shader's sampler type differs.
     */
    protected void initShaders(Texture texture) {
        // 36197 = GL_TEXTURE_EXTERNAL_OES
        if(texture.target == 36197) {
            this.initProgram("uniform vec2 uScreenSize;\nuniform vec2 uTextureSize;\nuniform mat3 uMatrix;\nuniform mat3 stMatrix;\nattribute vec2 aPosition;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec3 position = uMatrix * vec3(aPosition, 1);\n  vec2 clipSpace = (position.xy / uScreenSize) * 2.0 - 1.0;\n  gl_Position = vec4(clipSpace, 0, 1);\n  vec3 coord = vec3(aPosition / uTextureSize, 1);\n  vTextureCoord = (stMatrix * coord).xy;\n}\n", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTextureOES;\nuniform float uAlpha;\nvoid main() {\n  vec4 color = texture2D(sTextureOES, vTextureCoord);\n  gl_FragColor = mix(vec4(0,0,0,1), color, uAlpha);\n}\n");
        } else {
            this.initProgram("uniform vec2 uScreenSize;\nuniform vec2 uTextureSize;\nuniform mat3 uMatrix;\nuniform mat3 stMatrix;\nattribute vec2 aPosition;\nvarying vec2 vTextureCoord;\nvoid main() {\n  vec3 position = uMatrix * vec3(aPosition, 1);\n  vec2 clipSpace = (position.xy / uScreenSize) * 2.0 - 1.0;\n  gl_Position = vec4(clipSpace, 0, 1);\n  vec3 coord = vec3(aPosition / uTextureSize, 1);\n  vTextureCoord = (stMatrix * coord).xy;\n}\n", "precision mediump float;\nvarying vec2 vTextureCoord;\nuniform sampler2D sTexture;\nuniform float uAlpha;\nvoid main() {\n   vec4 color = texture2D(sTexture, vTextureCoord);\n  gl_FragColor = mix(vec4(0,0,0,1), color, uAlpha);\n}\n");
        }
    }

    /**
     * Assumes initProgram found every location. It binds the texture on the unit activated here,
     * points the position attribute at vertexBuffer with two components per vertex and an 8-byte
     * stride, and sends the sizes the vertex shader divides by.
     */
    protected void setupDrawState(Texture texture, float[] matrix) {
        GLES20.glActiveTexture('蓀');
        GLES20.glBindTexture(texture.target, texture.textureId);
        // Position reset so GL reads from the first corner; the put in drawFrame left it at 8.
        this.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.positionLoc, 2, 5126, false, 8, this.vertexBuffer);
        EglContext.checkEglError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.positionLoc);
        EglContext.checkEglError("glEnableVertexAttribArray aPositionHandle");
        GLES20.glUniformMatrix3fv(this.mvpMatrixLoc, 1, false, matrix, 0);
        GLES20.glUniform2f(this.textureSizeLoc, (float)texture.width, (float)texture.height);
        // Screen size comes from the context even when drawing offscreen, which matches the output
        // texture's size.
        GLES20.glUniform2f(this.screenSizeLoc, (float)this.eglContext.width(), (float)this.eglContext.height());
    }

    /**
     * Activates the same unit as setupDrawState before unbinding, so the texture bound for the
     * draw is the one cleared.
     */
    protected void unbindTexture(Texture texture) {
        GLES20.glActiveTexture('蓀');
        GLES20.glBindTexture(texture.target, 0);
    }

    /**
     * Makes the context current before deleting GL objects, then drops it, so setContext is needed
     * before this filter draws again. Each handle is reset so a second release skips it; next is
     * released but stays attached.
     */
    public void release() {
        if(eglContext != null) {
            this.eglContext.makeCurrent();
            eglContext = null;
        }

        if(this.framebuffer != -1) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
            this.framebuffer = -1;
        }

        if(this.outputTexture != null) {
            GLES20.glDeleteTextures(1, new int[]{this.outputTexture.textureId}, 0);
            this.outputTexture = null;
        }

        if(this.programHandle > 0) {
            GLES20.glDeleteProgram(this.programHandle);
            this.programHandle = 0;
        }

        if(this.next != null) {
            this.next.release();
        }

    }

    /**
     * Copies only the chain structure: the copy has no context, program or framebuffer, so it
     * needs setContext before drawing.
     */
    public GlFilter copyFilter() {
        GlFilter copy = new GlFilter();
        if(this.next != null) {
            copy.setNext(this.next.copyFilter());
        }

        return copy;
    }

    /**
     * Two filters are equal when they have the same runtime class and pairwise equal chains; GL
     * handles and the context are ignored.
     */
    public boolean equals(Object other) {
        boolean result = true;
        if(this != other) {
            if(other == null || other.getClass() != this.getClass()) {
                result = false;
            } else {
                GlFilter filter = (GlFilter)other;
                if(this.getNext() != null) {
                    if(!this.getNext().equals(filter.getNext())) {
                        result = false;
                    }
                } else if(filter.getNext() != null) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Uses class and the next chain only, matching equals, so the hash stays stable across
     * initialization and release.
     */
    public int hashCode() {
        // With no next the hash is the class hash times 31; each link folds in the next link's
        // hash the same way.
        int hash = this.getClass().hashCode();
        return hash * 31 + (this.getNext() != null?this.getNext().hashCode():0);
    }
}
