// Stand-in for MMKV (com.tencent.mmkv.MMKV). Maven Central serves MMKV, but it needs libmmkv.so, which
// cannot load on the JVM. Same API names and behaviour: a key-value store persisted under the root
// directory given to initialize(), in a file named like MMKV's default store, rewritten after each change.
// Values are stored with their type; Parcelables as base64 of their Parcel bytes, read back through
// the class's CREATOR.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static final Map<String, MMKV> INSTANCES = new HashMap<>();
    private static volatile String rootDir;

    private final File file;
    private Properties values;

    private MMKV(File file) {
        this.file = file;
    }

    /** Sets the directory the stores live in and returns it. */
    public static String initialize(String rootDir) {
        File dir = new File(rootDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create MMKV root dir " + rootDir);
        }
        MMKV.rootDir = dir.getAbsolutePath();
        return MMKV.rootDir;
    }

    public static MMKV defaultMMKV() {
        return withId(DEFAULT_ID);
    }

    private static MMKV withId(String mmapID) {
        String dir = rootDir;
        if (dir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        synchronized (INSTANCES) {
            File file = new File(dir, mmapID);
            MMKV kv = INSTANCES.get(file.getAbsolutePath());
            if (kv == null) {
                kv = new MMKV(file);
                INSTANCES.put(file.getAbsolutePath(), kv);
            }
            return kv;
        }
    }

    public boolean encode(String key, boolean value) {
        return put(key, "b:" + value);
    }

    public boolean encode(String key, int value) {
        return put(key, "i:" + value);
    }

    public boolean encode(String key, long value) {
        return put(key, "l:" + value);
    }

    public boolean encode(String key, float value) {
        return put(key, "f:" + value);
    }

    public boolean encode(String key, double value) {
        return put(key, "d:" + value);
    }

    public boolean encode(String key, String value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, "s:" + value);
    }

    public boolean encode(String key, byte[] value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        return put(key, "y:" + Base64.encodeToString(value, Base64.NO_WRAP));
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            removeValueForKey(key);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            return put(key, "p:" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = get(key, 'b');
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public int decodeInt(String key, int defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.intValue();
    }

    public long decodeLong(String key, long defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.longValue();
    }

    public float decodeFloat(String key, float defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.floatValue();
    }

    public double decodeDouble(String key, double defaultValue) {
        Number value = number(key);
        return value == null ? defaultValue : value.doubleValue();
    }

    public String decodeString(String key, String defaultValue) {
        String value = get(key, 's');
        return value == null ? defaultValue : value;
    }

    /** The stored value rebuilt through tClass's CREATOR, or null when absent or unreadable. */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String value = get(key, 'p');
        if (value == null || tClass == null) {
            return null;
        }
        byte[] bytes = Base64.decode(value, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator == null ? null : creator.createFromParcel(parcel);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Parcelable protocol requires a Parcelable.Creator object called CREATOR on class "
                    + tClass.getName(), e);
        } finally {
            parcel.recycle();
        }
    }

    public synchronized boolean containsKey(String key) {
        return values().containsKey(key);
    }

    public synchronized void removeValueForKey(String key) {
        if (values().remove(key) != null) {
            save();
        }
    }

    public synchronized void clearAll() {
        values().clear();
        save();
    }

    /** Drops the in-memory copy; the next access reads the file again. */
    public synchronized void clearMemoryCache() {
        values = null;
    }

    private synchronized boolean put(String key, String typedValue) {
        values().setProperty(key, typedValue);
        return save();
    }

    private synchronized String get(String key, char type) {
        String typed = values().getProperty(key);
        if (typed == null || typed.length() < 2 || typed.charAt(0) != type) {
            return null;
        }
        return typed.substring(2);
    }

    private Number number(String key) {
        String typed;
        synchronized (this) {
            typed = values().getProperty(key);
        }
        if (typed == null || typed.length() < 2) {
            return null;
        }
        String text = typed.substring(2);
        try {
            switch (typed.charAt(0)) {
                case 'i':
                case 'l':
                    return Long.parseLong(text);
                case 'f':
                case 'd':
                    return Double.parseDouble(text);
                default:
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Properties values() {
        if (values == null) {
            values = new Properties();
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    values.clear();
                }
            }
        }
        return values;
    }

    /**
     * Each change rewrites the whole store as a Java Properties text file with type-prefixed
     * values, written to a temporary file and then renamed over the old one. Real MMKV instead
     * keeps its own binary format in a memory-mapped file, so a store written by this class cannot
     * be read by MMKV, and the reverse is also true.
     */
    private boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            values().store(out, null);
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }
}
