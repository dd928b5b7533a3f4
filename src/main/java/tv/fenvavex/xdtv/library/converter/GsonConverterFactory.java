package tv.fenvavex.xdtv.library.converter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.reflect.TypeToken;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import tv.fenvavex.xdtv.library.util.GsonHelper;

/**
 * A {@linkplain Converter.Factory converter} which uses GSON to serialize instances of class T to JSON (an
 * instance of {@link RequestBody}), and deserialize instances of class T from JSON (an instance of
 * {@link ResponseBody}).
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using {@link GsonHelper#createGson()} for conversion.
     */
    public static GsonConverterFactory createDefault() {
        return create(GsonHelper.createGson());
    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON will use UTF-8.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;

    /**
     * Rejects a null gson here, so a missing instance fails when the factory is built rather than
     * at the first conversion.
     */
    private GsonConverterFactory(Gson gson) {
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
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
