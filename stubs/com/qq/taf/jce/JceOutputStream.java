// Stand-in for the JCE (TAF) runtime's com.qq.taf.jce.JceOutputStream, which no registry serves:
// a small working replacement writing the tagged fields (head = tag and type, then the value).
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;

public class JceOutputStream {
    private final ByteArrayOutputStream bos = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return bos.toByteArray();
    }

    void writeHead(byte type, int tag) {
        if (tag < 15) {
            bos.write((tag << 4) | type);
        } else {
            bos.write(0xF0 | type);
            bos.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            bos.write((int) (v >> (8 * i)) & 0xFF);
        }
    }

    public void write(long n, int tag) {
        if (n == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            writeHead(JceStruct.BYTE, tag);
            raw(n, 1);
        } else if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            raw(n, 2);
        } else if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            raw(n, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            raw(n, 8);
        }
    }

    public void write(int n, int tag) {
        write((long) n, tag);
    }

    public void write(float n, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        raw(Float.floatToIntBits(n), 4);
    }

    public void write(String s, int tag) {
        byte[] b;
        try {
            b = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            b = s.getBytes();
        }
        if (b.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            raw(b.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            raw(b.length, 1);
        }
        bos.write(b, 0, b.length);
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        writeHead(JceStruct.STRUCT_END, 0);
    }

    public void write(Collection<?> list, int tag) {
        writeHead(JceStruct.LIST, tag);
        write(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (Object o : list) {
                write(o, 0);
            }
        }
    }

    /**
     * A Double is written here as a 4-byte FLOAT field, whereas the library's JceOutputStream
     * writes doubles as 8-byte DOUBLE fields. Boolean and Map values, which the library writes,
     * throw IllegalArgumentException here.
     */
    public void write(Object o, int tag) {
        if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof Float || o instanceof Double) {
            write(((Number) o).floatValue(), tag);
        } else if (o instanceof Number) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else {
            throw new IllegalArgumentException("jce: cannot write " + o);
        }
    }
}
