package tv.fenvavex.xdtv.library.converter;

import c.ae;

import com.google.d.f;
import com.google.d.v;

import java.io.IOException;

final class GsonResponseBodyConverter<T> implements e.d_2 {
    private final f gson;
    private final v<T> adapter;

    GsonResponseBodyConverter(f gson, v<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * The body is closed in every case, including when parsing throws, so callers must not read it
     * afterwards.
     */
    public T fromResponseBody(ae responseBody) throws IOException {
        com.google.d.d.a_2 jsonReader = gson.a(responseBody.charStream());
        try {
            return adapter.b(jsonReader);
        } finally {
            responseBody.close();
        }
    }

    @Override public Object convert(Object value) throws IOException {
        return fromResponseBody((ae) value);
    }
}
