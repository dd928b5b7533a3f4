/*
 * Holds one EGL display, context and drawing surface, and compiles GL programs for that context.
 * The constructor makes the surface current, so GL work can follow at once. createSurface also
 * makes it current, builds a FrameTransform on this context and wraps its SurfaceTexture in a
 * Surface for a decoder. The transform is stored under that Surface, so createFrameTransform and
 * releaseSurface must get the same Surface object. release unbinds and destroys the surface and
 * context, then resets every handle.
 */
package tv.fenvavex.videocore.edit;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.util.HashMap;

/**
 * An EGL14 context with one drawing surface: a window surface over the given Surface (a view or an
 * encoder input), or an offscreen pbuffer of width x height when there is none. Surfaces made by
 * createSurface are fed by decoders and read back as OES textures through FrameTransform.
 */
public class EglContext {
    /**
     * Config attribute that asks for a recordable config, so a window surface can feed an
     * encoder's input Surface.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    private int width;
    private int height;
    /**
     * Transforms keyed by the Surface that createSurface handed out; an entry leaves only through
     * releaseSurface or release.
     */
    private final HashMap<Surface, FrameTransform> inputs = new HashMap<>();

    public EglContext(int width, int height) {
        this(width, height, null, null);
    }

    public EglContext(int width, int height, Surface surface) {
        this(width, height, surface, null);
    }

    /**
     * A non-null shared context lets this context use that context's texture and program names;
     * null creates an unshared context.
     */
    public EglContext(int width, int height, Surface surface, EGLContext shared) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // version gets the major number at index 0 and the minor at index 1. Only this step
        // throws; the EGL steps after it only log through checkEglError.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, surface != null ? EGL14.EGL_WINDOW_BIT : EGL14.EGL_PBUFFER_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // There is room for one config, so the first match is used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, configs.length, numConfigs, 0);
        checkEglError("eglChooseConfig");
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], shared != null ? shared : EGL14.EGL_NO_CONTEXT,
                contextAttribs, 0);
        checkEglError("eglCreateContext");
        if (surface != null) {
            int[] surfaceAttribs = {EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttribs, 0);
        } else {
            // A pbuffer has no window to size it, so it takes the constructor's width and height.
            int[] surfaceAttribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
            eglSurface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
        }
        checkEglError("eglCreateSurface");
        // Makes this context current on the constructing thread, so the glViewport call below
        // applies to it.
        makeCurrent();
        GLES20.glViewport(0, 0, width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * The drawing surface's width as EGL reports it, or width() when it reports none.
     */
    public int surfaceWidth() {
        int[] v = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_WIDTH, v, 0);
        // A window surface resized to 720 wide returns 720. A failed query leaves v[0] at 0, so
        // width() is returned.
        return v[0] > 0 ? v[0] : width;
    }

    public int surfaceHeight() {
        int[] v = new int[1];
        EGL14.eglQuerySurface(display, eglSurface, EGL14.EGL_HEIGHT, v, 0);
        return v[0] > 0 ? v[0] : height;
    }

    public EGLContext getEglContext() {
        return context;
    }

    public void makeCurrent() {
        // A failed switch is only logged, so GL calls that follow may reach whatever context was
        // current before.
        if (!EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context)) {
            checkEglError("eglMakeCurrent");
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Time of the next swapped frame, in microseconds (an encoder surface reads it).
     */
    public void setPresentationTime(long timeUs) {
        // EGL takes nanoseconds, so 33,333 µs becomes 33,333,000 ns.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timeUs * 1000L);
    }

    public int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A failed shader returns 0, the same value as a failed link, so a caller checks a single
        // result.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e("EglContext", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 means the compile failed; the info log is written before the shader is
        // deleted.
        if (compiled[0] == 0) {
            Log.e("EglContext", "shader failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * A Surface that a decoder can render into; its frames arrive in this context as an OES
     * texture of width x height, read through createFrameTransform(surface).
     */
    public Surface createSurface(int width, int height, int rotation) {
        // FrameTransform creates its texture with GL calls, which need this context current so the
        // texture belongs to it.
        makeCurrent();
        FrameTransform transform = new FrameTransform(width, height);
        transform.rotation = rotation;
        Surface surface = new Surface(transform.getSurfaceTexture());
        // The returned Surface is the key that createFrameTransform and releaseSurface look up.
        inputs.put(surface, transform);
        return surface;
    }

    public FrameTransform createFrameTransform(Surface surface) {
        // Returns null for a Surface that was not made here or was already released.
        return inputs.get(surface);
    }

    public void releaseSurface(Surface surface) {
        // A null or unknown Surface finds no transform, so only surface.release runs, and only
        // when the Surface is non-null.
        FrameTransform transform = inputs.remove(surface);
        if (transform != null) {
            transform.release();
        }
        if (surface != null) {
            surface.release();
        }
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the surface and context from the thread before they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
        }
        inputs.clear();
        // Handles are reset, so a second release skips the EGL calls.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    public static void checkEglError(String op) {
        // Only logs; it never throws, so callers go on after an EGL error.
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            Log.e("EglContext", op + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
