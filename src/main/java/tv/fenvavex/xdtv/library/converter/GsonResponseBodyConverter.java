/*
 * Reads a Retrofit response body as JSON into a value. Gson's JsonReader wraps the body's
 * character stream, and the type adapter decodes one value from it.
 */
package tv.fenvavex.xdtv.library.converter;

import okhttp3.ResponseBody;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public T fromResponseBody(ResponseBody responseBody) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(responseBody.charStream());
        try {
            return adapter.read(jsonReader);
        } finally {
            // The body is closed whether decoding returns or throws, which releases its
            // connection.
            responseBody.close();
        }
    }

    @Override public Object convert(Object value) throws IOException {
        return fromResponseBody((ResponseBody) value);
    }
}
