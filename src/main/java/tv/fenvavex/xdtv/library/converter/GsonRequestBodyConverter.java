package tv.fenvavex.xdtv.library.converter;

import c.ac;
import c.w;

import com.google.d.f;
import com.google.d.v;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

final class GsonRequestBodyConverter<T> implements e.d_2 {
    private static final w MEDIA_TYPE = w.dk("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final f gson;
    private final v<T> adapter;

    GsonRequestBodyConverter(f gson, v<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Writes value as UTF-8 JSON into an in-memory buffer, then wraps the bytes with the JSON
     * media type.
     */
    public ac toRequestBody(T value) throws IOException {
        d.c_2 buffer = new d.c_2();
        Writer writer = new OutputStreamWriter(buffer.Jy(), UTF_8);
        com.google.d.d.c_2 jsonWriter = gson.a(writer);
        adapter.a(jsonWriter, value);
        // Closed before the buffer is read, so characters still held by the OutputStreamWriter
        // reach the buffer.
        jsonWriter.close();
        return ac.create(MEDIA_TYPE, buffer.IJ());
    }

    @Override public Object convert(Object value) throws IOException {
        return toRequestBody((T) value);
    }
}
