package tv.fenvavex.xdtv.library.converter;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 描述：null 或无法解析为整数的值按 0 处理，以防解析异常
 */
public class IntegerTypeAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        writeInteger(out, (Integer) value);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readInteger(in);
    }

    public void writeInteger(JsonWriter out, Integer value) throws IOException {
        // Null is written as JSON null; only reading turns null into 0.
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    /**
     * Reads a string or number token as a string. JSON null, any other token and text that is not a base-10 int become 0, e.g.
     * "1.5", "abc", or "3000000000", which overflows int. Null is never returned.
     */
    public Integer readInteger(JsonReader in) throws IOException {
        JsonToken next = in.peek();
        if (next == JsonToken.NULL) {
            in.nextNull();
            return 0;
        } else if (next != JsonToken.STRING && next != JsonToken.NUMBER) {
            in.skipValue();
            return 0;
        } else {
            String lKey = in.nextString();
            try {
                Integer i = Integer.valueOf(lKey);
                return i;
            } catch (NumberFormatException e) {
                return 0;
            }
        }

    }
}
