// Stand-in for Minecraft's CompoundTag (intermediary class_2487), with its binary form for packets.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class class_2487 implements class_2520 {
    // Values: Byte, Short, Integer, Long, Float, Double, String, int[], class_2499 or class_2487
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10582(String key, String value) { values.put(key, value); }
    public void method_10569(String key, int value) { values.put(key, value); }
    public void method_10567(String key, byte value) { values.put(key, value); }
    public void method_10544(String key, long value) { values.put(key, value); }
    public void method_10539(String key, int[] value) { values.put(key, value); }

    /**
     * Numbers, strings and int arrays are kept as plain values here, so replacing one of them
     * returns null, where Minecraft returns the replaced tag.
     */
    public class_2520 method_10566(String key, class_2520 value) {
        Object old = values.put(key, value);
        return old instanceof class_2520 ? (class_2520) old : null;
    }

    public boolean method_10545(String key) { return values.containsKey(key); }

    public boolean method_10573(String key, int type) {
        int actual = typeOf(values.get(key));
        return actual == type || (type == 99 && actual >= 1 && actual <= 6);
    }

    private Number number(String key) {
        Object v = values.get(key);
        return v instanceof Number ? (Number) v : 0;
    }

    public byte method_10571(String key) { return number(key).byteValue(); }
    public int method_10550(String key) { return number(key).intValue(); }
    public long method_10537(String key) { return number(key).longValue(); }

    public String method_10558(String key) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : "";
    }

    public int[] method_10561(String key) {
        Object v = values.get(key);
        return v instanceof int[] ? (int[]) v : new int[0];
    }

    public class_2487 method_10562(String key) {
        Object v = values.get(key);
        return v instanceof class_2487 ? (class_2487) v : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        Object v = values.get(key);
        if (!(v instanceof class_2499)) return new class_2499();
        class_2499 list = (class_2499) v;
        return !list.isEmpty() && list.elementType() != type ? new class_2499() : list;
    }


    @Override public byte method_10711() { return 10; }

    @Override public class_2520 method_10707() { return method_10553(); }

    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    static Object copyValue(Object v) {
        if (v instanceof class_2520) return ((class_2520) v).method_10707();
        if (v instanceof int[]) return ((int[]) v).clone();
        return v;
    }

    static byte typeOf(Object v) {
        if (v instanceof Byte) return 1;
        if (v instanceof Short) return 2;
        if (v instanceof Integer) return 3;
        if (v instanceof Long) return 4;
        if (v instanceof Float) return 5;
        if (v instanceof Double) return 6;
        if (v instanceof String) return 8;
        if (v instanceof class_2520) return ((class_2520) v).method_10711();
        if (v instanceof int[]) return 11;
        return 0;
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof class_2487)) return false;
        Map<String, Object> other = ((class_2487) o).values;
        if (!other.keySet().equals(values.keySet())) return false;
        for (Map.Entry<String, Object> e : values.entrySet())
            if (!Objects.deepEquals(e.getValue(), other.get(e.getKey()))) return false;
        return true;
    }

    /**
     * Hashes only the key set, unlike Minecraft, whose hash covers the values too; it still agrees
     * with equals because equal compounds have equal keys.
     */
    @Override public int hashCode() { return values.keySet().hashCode(); }

    /**
     * Gives Java's map form, such as {x=1}, not Minecraft's SNBT text with its type suffixes, such
     * as {x:1}.
     */
    @Override public String toString() { return values.toString(); }

    void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            out.writeByte(typeOf(e.getValue()));
            out.writeUTF(e.getKey());
            writeValue(out, e.getValue());
        }
        out.writeByte(0);
    }

    static class_2487 read(DataInput in) throws IOException {
        class_2487 tag = new class_2487();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            tag.values.put(key, readValue(in, type));
        }
        return tag;
    }

    static void writeValue(DataOutput out, Object v) throws IOException {
        switch (typeOf(v)) {
            case 1: out.writeByte((Byte) v); break;
            case 2: out.writeShort((Short) v); break;
            case 3: out.writeInt((Integer) v); break;
            case 4: out.writeLong((Long) v); break;
            case 5: out.writeFloat((Float) v); break;
            case 6: out.writeDouble((Double) v); break;
            case 8: out.writeUTF((String) v); break;
            case 9: ((class_2499) v).write(out); break;
            case 10: ((class_2487) v).write(out); break;
            case 11:
                out.writeInt(((int[]) v).length);
                for (int i : (int[]) v) out.writeInt(i);
                break;
            default: throw new IOException("Unknown tag value " + v);
        }
    }

    static Object readValue(DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 2: return in.readShort();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: return class_2499.read(in);
            case 10: return read(in);
            case 11:
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            // Byte arrays (type 7) and long arrays (type 12) throw here, while Minecraft reads
            // both.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
