package tv.fenvavex.xdtv.library.converter;

import com.google.d.d.b_2;
import com.google.d.v;

import java.io.IOException;

/**
 * 描述：null 或无法解析为整数的值按 0 处理，以防解析异常
 */
public class IntegerTypeAdapter extends v {
    @Override
    public void a(com.google.d.d.c_2 out, Object value) throws IOException {
        writeInteger(out, (Integer) value);
    }

    @Override
    public Object b(com.google.d.d.a_2 in) throws IOException {
        return readInteger(in);
    }

    public void writeInteger(com.google.d.d.c_2 out, Integer value) throws IOException {
        // Null is written as JSON null; only reading turns null into 0.
        if (value == null) {
            out.uj();
        } else {
            out.a(value);
        }
    }

    /**
     * Reads any token as a string. JSON null and text that is not a base-10 int become 0, e.g.
     * "1.5", "abc", or "3000000000", which overflows int. Null is never returned.
     */
    public Integer readInteger(com.google.d.d.a_2 in) throws IOException {
        b_2 next = in.tY();
        if (next == b_2.NULL) {
            in.nextNull();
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
