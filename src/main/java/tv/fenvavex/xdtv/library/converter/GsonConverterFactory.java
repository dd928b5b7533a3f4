package tv.fenvavex.xdtv.library.converter;

import c.ac;
import c.ae;

import com.google.d.f;
import com.google.d.v;

import e.l;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import tv.fenvavex.xdtv.library.util.GsonHelper;

/**
 * A {@linkplain e.d_2.a_2 converter} which uses GSON to serialize instances of class T to JSON (an
 * instance of {@link ac}), and deserialize instances of class T from JSON (an instance of
 * {@link ae}).
 */
public final class GsonConverterFactory extends e.d_2.a_2 {
    /**
     * Create an instance using {@link GsonHelper#createGson()} for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(GsonHelper.createGson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create(f gson) {
        return new GsonConverterFactory(gson);
    }

    private final f gson;

    /**
     * Rejects a null gson here, so a missing instance fails when the factory is built rather than
     * at the first conversion.
     */
    private GsonConverterFactory(f gson) {
        if (gson == null)
            throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * Both directions look up an adapter for the declared type on every call. The annotations and
     * retrofit arguments are ignored, and a converter is always returned, so this factory accepts
     * every type.
     */
    @Override
    public e.d_2<ae, ?> b(Type type, Annotation[] annotations, l retrofit) {
        v<?> adapter = gson.a(com.google.d.c.a_2.k(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public e.d_2<?, ac> a(Type type, Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations, l retrofit) {
        v<?> adapter = gson.a(com.google.d.c.a_2.k(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
