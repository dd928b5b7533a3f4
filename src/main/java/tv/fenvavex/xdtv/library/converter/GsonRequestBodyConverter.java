/*
 * Turns a value into a JSON request body. The type adapter writes the value through a Gson
 * JsonWriter into a UTF-8 OutputStreamWriter over an in-memory okio Buffer, and the buffered bytes
 * become a RequestBody typed application/json; charset=UTF-8. GsonConverterFactory builds one for
 * each request type, and Retrofit calls convert.
 */
package tv.fenvavex.xdtv.library.converter;

import okhttp3.MediaType;

import okhttp3.RequestBody;
import okio.Buffer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

final class GsonRequestBodyConverter<T> implements Converter {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    public RequestBody toRequestBody(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also flushes and closes the OutputStreamWriter, whose encoder may
        // still hold characters; reading the buffer before this could give truncated JSON.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }

    @Override public Object convert(Object value) throws IOException {
        return toRequestBody((T) value);
    }
}
