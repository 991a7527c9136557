// Stand-in for Google Play services' com.google.android.gms.wearable.DataMap: typed key/value map that travels as
// the bytes of a data item (toByteArray / fromByteArray), assets included.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DataMap {
    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<String, Object>();

    public int size() {
        return mMap.size();
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }

    public Object get(String key) {
        return mMap.get(key);
    }

    public Object remove(String key) {
        return mMap.remove(key);
    }

    public void putAll(DataMap dataMap) {
        mMap.putAll(dataMap.mMap);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    public void putLong(String key, long value) {
        mMap.put(key, value);
    }

    public void putFloat(String key, float value) {
        mMap.put(key, value);
    }

    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    public void putByte(String key, byte value) {
        mMap.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    public void putAsset(String key, Asset value) {
        mMap.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        mMap.put(key, value);
    }

    public String getString(String key) {
        Object o = mMap.get(key);
        return o instanceof String ? (String) o : null;
    }

    /**
     * A missing key or a value of another type gives 0 here with no log line; Play services gives
     * the same default but also logs a type warning.
     */
    public int getInt(String key) {
        Object o = mMap.get(key);
        return o instanceof Integer ? (Integer) o : 0;
    }

    public long getLong(String key) {
        Object o = mMap.get(key);
        return o instanceof Long ? (Long) o : 0L;
    }

    public float getFloat(String key) {
        Object o = mMap.get(key);
        return o instanceof Float ? (Float) o : 0f;
    }

    public double getDouble(String key) {
        Object o = mMap.get(key);
        return o instanceof Double ? (Double) o : 0d;
    }

    public byte getByte(String key) {
        Object o = mMap.get(key);
        return o instanceof Byte ? (Byte) o : 0;
    }

    public boolean getBoolean(String key) {
        Object o = mMap.get(key);
        return o instanceof Boolean && (Boolean) o;
    }

    public Asset getAsset(String key) {
        Object o = mMap.get(key);
        return o instanceof Asset ? (Asset) o : null;
    }

    public DataMap getDataMap(String key) {
        Object o = mMap.get(key);
        return o instanceof DataMap ? (DataMap) o : null;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        Object o = mMap.get(key);
        return o instanceof ArrayList ? (ArrayList<DataMap>) o : null;
    }

    /**
     * The bytes use this stub's own tagged layout (key, one type letter, value), not the
     * protocol-buffer form Play services writes, so they read back only through this class's
     * fromByteArray.
     */
    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            write(new DataOutputStream(bytes));
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataMap fromByteArray(byte[] bytes) {
        try {
            return read(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException e) {
            throw new IllegalArgumentException("Unable to convert data", e);
        }
    }

    private void write(DataOutputStream out) throws IOException {
        out.writeInt(mMap.size());
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            writeString(out, entry.getKey());
            Object v = entry.getValue();
            if (v == null) {
                out.writeByte('n');
            } else if (v instanceof String) {
                out.writeByte('s');
                writeString(out, (String) v);
            } else if (v instanceof Integer) {
                out.writeByte('i');
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte('l');
                out.writeLong((Long) v);
            } else if (v instanceof Float) {
                out.writeByte('f');
                out.writeFloat((Float) v);
            } else if (v instanceof Double) {
                out.writeByte('d');
                out.writeDouble((Double) v);
            } else if (v instanceof Byte) {
                out.writeByte('b');
                out.writeByte((Byte) v);
            } else if (v instanceof Boolean) {
                out.writeByte('z');
                out.writeBoolean((Boolean) v);
            } else if (v instanceof Asset) {
                out.writeByte('a');
                byte[] data = ((Asset) v).getData();
                out.writeInt(data.length);
                out.write(data);
            } else if (v instanceof DataMap) {
                out.writeByte('m');
                ((DataMap) v).write(out);
            } else if (v instanceof ArrayList) {
                out.writeByte('L');
                ArrayList<?> list = (ArrayList<?>) v;
                out.writeInt(list.size());
                for (Object item : list) {
                    ((DataMap) item).write(out);
                }
            } else {
                throw new IOException("unsupported type for " + entry.getKey());
            }
        }
    }

    private static DataMap read(DataInputStream in) throws IOException {
        DataMap map = new DataMap();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String key = readString(in);
            int type = in.readByte();
            Object v;
            switch (type) {
                case 'n': v = null; break;
                case 's': v = readString(in); break;
                case 'i': v = in.readInt(); break;
                case 'l': v = in.readLong(); break;
                case 'f': v = in.readFloat(); break;
                case 'd': v = in.readDouble(); break;
                case 'b': v = in.readByte(); break;
                case 'z': v = in.readBoolean(); break;
                case 'a': {
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    v = Asset.createFromBytes(data);
                    break;
                }
                case 'm': v = read(in); break;
                case 'L': {
                    int count = in.readInt();
                    ArrayList<DataMap> list = new ArrayList<DataMap>();
                    for (int j = 0; j < count; j++) {
                        list.add(read(in));
                    }
                    v = list;
                    break;
                }
                default: throw new IOException("bad type " + type);
            }
            map.mMap.put(key, v);
        }
        return map;
    }

    static void writeString(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes("UTF-8");
        out.writeInt(b.length);
        out.write(b);
    }

    static String readString(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, "UTF-8");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataMap && mMap.equals(((DataMap) o).mMap);
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
