// Stand-in for the JCE (TAF) runtime's com.qq.taf.jce.JceInputStream, which no registry serves:
// a small working replacement reading the tagged fields JceOutputStream writes. A field's value
// takes the type of the template passed in (the struct's cache_* objects).
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The library's JceInputStream also has readers for byte, short, boolean, double and byte-array
 * fields; this stub reads only int, long, float, String, struct and list fields.
 */
public class JceInputStream {
    private final ByteBuffer bs;
    private int headType;
    private int headTag;

    public JceInputStream(byte[] data) {
        bs = ByteBuffer.wrap(data);
    }

    private int readHead() {
        int b = bs.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    /** Moves to the field with this tag; false (position kept) if the struct has none. */
    private boolean skipToTag(int tag) {
        while (bs.hasRemaining()) {
            int start = bs.position();
            int len = readHead();
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                bs.position(start);
                return false;
            }
            if (headTag == tag) {
                return true;
            }
            skipField(headType);
        }
        return false;
    }

    private boolean find(int tag, boolean isRequire) {
        if (skipToTag(tag)) {
            return true;
        }
        if (isRequire) {
            throw new JceDecodeException("require field not exist, tag: " + tag);
        }
        return false;
    }

    private void skipToStructEnd() {
        while (bs.hasRemaining()) {
            readHead();
            if (headType == JceStruct.STRUCT_END) {
                return;
            }
            skipField(headType);
        }
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE: bs.position(bs.position() + 1); break;
            case JceStruct.SHORT: bs.position(bs.position() + 2); break;
            case JceStruct.INT: case JceStruct.FLOAT: bs.position(bs.position() + 4); break;
            case JceStruct.LONG: case JceStruct.DOUBLE: bs.position(bs.position() + 8); break;
            case JceStruct.STRING1: bs.position(bs.position() + (bs.get() & 0xFF)); break;
            case JceStruct.STRING4: bs.position(bs.position() + bs.getInt()); break;
            case JceStruct.MAP: {
                int n = (int) readNumber(0, true);
                for (int i = 0; i < n * 2; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.LIST: {
                int n = (int) readNumber(0, true);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.STRUCT_BEGIN: skipToStructEnd(); break;
            case JceStruct.ZERO_TAG: case JceStruct.STRUCT_END: break;
            case JceStruct.SIMPLE_LIST: {
                readHead();
                bs.position(bs.position() + (int) readNumber(0, true));
                break;
            }
            default: throw new JceDecodeException("invalid type " + type);
        }
    }

    private long readNumber(int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return 0;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            case JceStruct.LONG: return bs.getLong();
            default: throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
        }
    }

    public int read(int n, int tag, boolean isRequire) {
        return find(tag, isRequire) ? (int) readValueNumber(tag) : n;
    }

    public long read(long n, int tag, boolean isRequire) {
        return find(tag, isRequire) ? readValueNumber(tag) : n;
    }

    private long readValueNumber(int tag) {
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.BYTE: return bs.get();
            case JceStruct.SHORT: return bs.getShort();
            case JceStruct.INT: return bs.getInt();
            case JceStruct.LONG: return bs.getLong();
            default: throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
        }
    }

    public float read(float n, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return n;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG: return 0;
            case JceStruct.FLOAT: return bs.getFloat();
            case JceStruct.DOUBLE: return (float) bs.getDouble();
            default: throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
        }
    }

    public String readString(int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return null;
        }
        int len;
        if (headType == JceStruct.STRING1) {
            len = bs.get() & 0xFF;
        } else if (headType == JceStruct.STRING4) {
            len = bs.getInt();
        } else {
            throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
        }
        byte[] b = new byte[len];
        bs.get(b);
        return new String(b, Charset.forName("UTF-8"));
    }

    public JceStruct read(JceStruct o, int tag, boolean isRequire) {
        if (!find(tag, isRequire)) {
            return null;
        }
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
        }
        JceStruct ref;
        try {
            ref = o.getClass().newInstance();
        } catch (Exception e) {
            throw new JceDecodeException(e.toString());
        }
        ref.readFrom(this);
        skipToStructEnd();
        return ref;
    }

    /** Reads a list; its element type is that of the template list's first element. */
    public Object read(Object o, int tag, boolean isRequire) {
        // Byte, Short and Integer templates all go through the int reader here. Map, Boolean and
        // array templates fall through to JceDecodeException, whereas the library's JceInputStream
        // reads maps, booleans and arrays.
        if (o instanceof JceStruct) {
            return read((JceStruct) o, tag, isRequire);
        }
        if (o instanceof String) {
            return readString(tag, isRequire);
        }
        if (o instanceof Float) {
            return read(((Float) o).floatValue(), tag, isRequire);
        }
        if (o instanceof Long) {
            return read(((Long) o).longValue(), tag, isRequire);
        }
        if (o instanceof Number) {
            return read(((Number) o).intValue(), tag, isRequire);
        }
        if (o instanceof List) {
            if (!find(tag, isRequire)) {
                return null;
            }
            if (headType != JceStruct.LIST) {
                throw new JceDecodeException("type mismatch, tag " + tag + " type " + headType);
            }
            List<?> template = (List<?>) o;
            Object element = template.isEmpty() ? null : template.get(0);
            int n = (int) readNumber(0, true);
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                list.add(read(element, 0, true));
            }
            return list;
        }
        throw new JceDecodeException("jce: cannot read " + o);
    }
}
