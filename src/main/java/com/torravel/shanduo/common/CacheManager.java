/*
 * Stores values as files in one cache directory, one file per key, and reuses a single manager per
 * directory and process. Strings, raw bytes, serialized objects and JSON lists all end in
 * putString or putBytes, which write the file and then hand it to LruFileStore. That store keeps
 * in-memory times and sizes and deletes the least recently touched files when a count or byte
 * limit would be exceeded. Reads touch the file first, so reading also counts as use. Stored
 * values may carry an ExpiryCodec text prefix with the write time and a lifetime; readers drop the
 * prefix and delete the entry once it has expired.
 */
package com.torravel.shanduo.common;

import android.content.Context;

import com.torravel.shanduo.MyApplication;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class CacheManager {

    /**
     * Root under the app cache directory; each named cache is a subfolder of it, so get(context)
     * uses the Data folder inside it.
     */
    public static final String cacheRoot = MyApplication.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "data";

    /**
     * Keyed by absolute directory path plus the process suffix, so repeated get calls for the same
     * folder share one store and its counters.
     */
    private static Map<String, CacheManager> instances = new HashMap<String, CacheManager>();

    /**
     * 获取数据管理器
     *
     * @param context
     * @return 数据管理器
     */
    public static CacheManager get(Context context) {
        return get(context, "Data");
    }

    /**
     * 获取数据管理器
     *
     * @param context   上下文
     * @param cacheName 缓存文件夹名称
     * @return 数据管理器
     */
    public static CacheManager get(Context context, String cacheName) {
        File f = new File(cacheRoot, cacheName);
        // Default limits are 50,000,000 bytes and Integer.MAX_VALUE files, so with these values
        // only the size limit triggers eviction in practice.
        return get(f, 50000000L, Integer.MAX_VALUE);
    }


    public static CacheManager get(File cacheDir, long maxSize, int maxCount) {
        // Lookup and insert build the same key, since getAbsoluteFile() prints as its absolute
        // path; for pid 1234 the key ends in _1234.
        CacheManager manager = instances.get(cacheDir.getAbsoluteFile() + processSuffix());
        if (manager == null) {
            manager = new CacheManager(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + processSuffix(), manager);
        }
        return manager;
    }

    private static String processSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private LruFileStore store;

    private CacheManager(File cacheDir, long maxSize, int maxCount) {
        // If the requested folder is missing and can't be created, a Data folder directly in the
        // app cache directory is used instead; construction throws only if that also fails.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            cacheDir = new File(MyApplication.getInstance().getCacheDir().getAbsolutePath(), "Data");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
            }
            store = new LruFileStore(cacheDir, maxSize, maxCount);
        } else {
            store = new LruFileStore(cacheDir, maxSize, maxCount);
        }
    }


    /**
     * 保存String数据
     *
     * @param key   保存的key
     * @param value 保存的String数据
     */
    public void putString(String key, String value) {

        File file = store.fileFor(key);
        BufferedWriter bw = null;
        try {
            // 使用1K的缓冲
            bw = new BufferedWriter(new FileWriter(file), 1024);
            bw.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.flush();
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs even when writing failed, after flush and close, so fileSize sees what reached
            // disk and the key becomes the most recently used.
            store.touchAndAccount(file);
        }
    }


    /**
     * 读取 String数据，已过期的数据会被删除
     *
     * @param key
     * @return String 数据
     */
    public String getString(String key) {
        // Touching on read marks the key as recently used before it is known whether the file
        // exists.
        File ff = store.touchFile(key);
        if (!ff.exists())
            return null;
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader(ff));
            String fline = "";
            String rtnString = fline;
            // Lines are joined without their terminators, so line breaks in a stored value don't
            // come back.
            while ((fline = in.readLine()) != null) {
                rtnString += fline;
            }
            // Same prefix test as for bytes; putString itself adds no prefix.
            if (ExpiryCodec.isExpired(rtnString)) {
                in.close();
                in = null;
                // The reader is closed and nulled first so the finally block doesn't close it
                // again, then the expired entry is deleted.
                remove(key);
                return null;
            } else {
                return ExpiryCodec.stripPrefix(rtnString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return null;
    }


    public void putBytes(String key, byte[] bytes) {
        File file = store.fileFor(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Bytes are written as given, with no prefix, so such a value never expires.
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            store.touchAndAccount(file);
        }
    }

    /**
     * 保存byte数据,当前时间+expirySeconds做为保存内容的前缀
     *
     * @param key
     * @param
     */
    public void putBytesWithExpiry(String key, byte[] bytes, int expirySeconds) {
        // Example: expirySeconds 60 written at millis 5000 stores the bytes after the ASCII prefix
        // "0000000005000-60 ".
        putBytes(key, ExpiryCodec.addPrefix(expirySeconds, bytes));
    }

    public byte[] getBytes(String key) {

        RandomAccessFile RAFile = null;
        try {
            File ff = store.touchFile(key);
            if (!ff.exists())
                return null;
            RAFile = new RandomAccessFile(ff, "r");
            // Sized to the whole file for a single read; the length must fit in an int.
            byte[] byteArray = new byte[(int) RAFile.length()];
            // 一次读入
            RAFile.read(byteArray);
            if (ExpiryCodec.isExpired(byteArray)) {
                RAFile.close();
                RAFile = null;
                remove(key);
                return null;
            } else {
                // stripPrefix returns the same array when no prefix is found, otherwise a copy
                // starting after the first space.
                return ExpiryCodec.stripPrefix(byteArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (RAFile != null) {
                try {
                    RAFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Save Serializable data
     *
     * @param key
     * @param value
     */
    public void putObject(String key, Serializable value) {
        // -1 means no expiry, so the serialized bytes are stored without a prefix.
        putObject(key, value, -1);
    }


    /**
     * Save Serializable data
     *
     * @param key
     * @param value
     */
    public void putObject(String key, Serializable value, int expirySeconds) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            if (expirySeconds != -1) {
                putBytesWithExpiry(key, data, expirySeconds);
            } else {
                putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Get Serializable objeckt
     *
     * @param key
     * @return
     */
    public Object getObject(String key) {
        // getBytes has already removed the prefix and deleted expired entries, so null here means
        // missing, expired or unreadable.
        byte[] data = getBytes(key);
        if (data != null) {
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                return ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    /*
     * 本地存取List（先转Json再用String方式存）
     */
    public void putList(String key, List list) {
        Gson gson = new Gson();
        // Lists are stored as JSON text through putString, so they carry no expiry.
        putString(key, gson.toJson(list));
    }


    public List getList(String key, Type type) {
        Gson gson = new Gson();
        String str = getString(key);
        // type must describe the element type so Gson can rebuild the elements; when getString
        // returns null, Gson returns null too.
        return gson.fromJson(str, type);
    }

    /**
     * 刪除
     *
     * @param key
     * @return
     */
    public boolean remove(String key) {
        // Returns false when the file couldn't be deleted, including when it doesn't exist.
        return store.deleteKey(key);
    }


    /**
     * Tracks, per cache file, last access time and size in memory plus running totals, and deletes
     * least recently touched files to stay under maxCount and maxSize.
     */
    public class LruFileStore {

        /**
         * Both maps are synchronized wrappers; iterating fileTimes still has to hold its lock, as
         * evictOldest does.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        private final Map<File, Long> fileSizes = Collections.synchronizedMap(new HashMap<File, Long>());
        protected File dir;
        private final long maxSize;
        private final int maxCount;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;


        private LruFileStore(File dir, long maxSize, int maxCount) {
            this.dir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on a new thread, so the totals read as zero until it finishes and are
            // then replaced with what it found on disk.
            scanExisting();
        }

        private void scanExisting() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] fs = dir.listFiles();
                    if (fs != null) {
                        int totalBytes = 0;
                        int count = 0;
                        for (File f : fs) {
                            long len = fileSize(f);
                            totalBytes += len;
                            fileSizes.put(f, len);
                            count++;
                            fileTimes.put(f, f.lastModified());
                        }
                        totalSize.set(totalBytes);
                        fileCount.set(count);
                    }
                }
            }).start();
        }

        /**
         * Called after a file is written. A previous size for the same file is subtracted first so
         * an overwrite isn't counted twice; then the file is made newest and old files are
         * evicted. Example with maxSize 50,000,000: a total of 49,999,000 and a new 2,000-byte
         * file give 50,001,000, so the oldest file (say 1,500 bytes) is evicted, leaving
         * 49,997,500 + 2,000 = 49,999,500.
         */
        private void touchAndAccount(File f) {
            Long old = fileSizes.remove(f);
            if (old != null) {
                totalSize.addAndGet(-old);
                fileCount.addAndGet(-1);
            }
            Long millisNow = System.currentTimeMillis();
            f.setLastModified(millisNow);
            fileTimes.put(f, millisNow);
            int countNow = fileCount.get();
            // Evicts until one more file fits under maxCount, lowering the count by one per
            // eviction.
            while (countNow + 1 > maxCount) {
                long freedBytes = evictOldest();
                totalSize.addAndGet(-freedBytes);
                countNow = fileCount.addAndGet(-1);
            }
            fileCount.addAndGet(1);
            long newBytes = fileSize(f);
            long tot = totalSize.get();
            while (tot + newBytes > maxSize) {
                long freedBytes = evictOldest();
                tot = totalSize.addAndGet(-freedBytes);
            }
            totalSize.addAndGet(newBytes);
            fileSizes.put(f, newBytes);
        }


        /**
         * Refreshes both the on-disk modification time and the in-memory time, which is what
         * eviction orders by.
         */
        private File touchFile(String key) {
            File f = fileFor(key);
            Long millisNow = System.currentTimeMillis();
            f.setLastModified(millisNow);
            fileTimes.put(f, millisNow);
            return f;
        }

        private File fileFor(String key) {
            // Files are named by the key's hashCode, so keys with equal hash codes share one file;
            // for example "a" maps to the file 97.
            return new File(dir, String.valueOf(key.hashCode()));
        }

        private boolean deleteKey(String key) {
            File f = touchFile(key);
            if (!f.delete()) {
                return false;
            }
            fileTimes.remove(f);
            Long old = fileSizes.remove(f);
            if (old != null) {
                totalSize.addAndGet(-old);
                fileCount.addAndGet(-1);
            }
            return true;
        }

        /**
         * Returns the byte size of the evicted file, or 0 when nothing is tracked; callers
         * subtract the result from totalSize.
         */
        private long evictOldest() {
            if (fileTimes.isEmpty())
                return 0;
            Set<Map.Entry<File, Long>> es = fileTimes.entrySet();
            File oldest = null;
            Long earliest = null;
            synchronized (fileTimes) {
                // Linear scan for the smallest access time; on a tie the first entry met in map
                // order is kept.
                for (Map.Entry<File, Long> e : es) {
                    if (oldest == null) {
                        oldest = e.getKey();
                        earliest = e.getValue();
                    } else {
                        Long time = e.getValue();
                        if (time < earliest) {
                            earliest = time;
                            oldest = e.getKey();
                        }
                    }
                }
            }
            // The size is taken before deletion because a deleted file reports length 0. The entry
            // is dropped if the delete succeeded or the file is already gone.
            long sz = fileSize(oldest);
            if (oldest.delete() || !oldest.exists()) {
                fileTimes.remove(oldest);
                fileSizes.remove(oldest);
            }
            return sz;
        }

        private long fileSize(File f) {
            return f.length();
        }
    }

    private static class ExpiryCodec {

        /**
         * Works on the string's bytes in the default charset, so the prefix is checked the same
         * way as for stored bytes.
         */
        private static boolean isExpired(String rtn) {
            return ExpiryCodec.isExpired(rtn.getBytes());
        }

        /**
         * Example: prefix "0000000005000-60 " gives write time 5000 and lifetime 60, so the value
         * is expired once the clock passes 5000 + 60 * 1000 = 65000 ms. Data without a prefix
         * never expires.
         */
        private static boolean isExpired(byte[] b) {
            String[] parts = splitPrefix(b);
            if (parts != null && parts.length == 2) {
                String ls = parts[0];
                while (ls.startsWith("0")) {
                    ls = ls.substring(1, ls.length());
                }
                long l = Long.valueOf(ls);
                long e = Long.valueOf(parts[1]);
                if (System.currentTimeMillis() > l + e * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static byte[] addPrefix(int expirySeconds, byte[] bytes) {
            byte[] prefix = buildTimePrefix(expirySeconds).getBytes();
            byte[] prefixed = new byte[prefix.length + bytes.length];
            System.arraycopy(prefix, 0, prefixed, 0, prefix.length);
            System.arraycopy(bytes, 0, prefixed, prefix.length, bytes.length);
            return prefixed;
        }

        private static String stripPrefix(String str) {
            if (str == null) {
                return str;
            }
            byte[] bts = str.getBytes();
            if (hasPrefix(bts)) {
                return str.substring(str.indexOf(' ') + 1, str.length());
            } else {
                return str;
            }
        }

        private static byte[] stripPrefix(byte[] bts) {
            if (hasPrefix(bts)) {
                // Copies everything after the first space, which ends the prefix.
                return copyRange(bts, indexOfByte(bts, ' ') + 1, bts.length);
            } else {
                return bts;
            }
        }

        private static boolean hasPrefix(byte[] bts) {
            // Prefix test: more than 15 bytes, '-' at index 13 right after the 13-digit time, and
            // the first space after index 14 so the lifetime has at least one digit.
            return bts != null && bts.length > 15 && bts[13] == '-' && indexOfByte(bts, ' ') > 14;
        }

        private static String[] splitPrefix(byte[] bts) {
            if (hasPrefix(bts)) {
                String[] p = new String[2];
                p[0] = new String(copyRange(bts, 0, 13));
                p[1] = new String(copyRange(bts, 14, indexOfByte(bts, ' ')));
                return p;
            } else {
                return null;
            }
        }

        private static int indexOfByte(byte[] bts, char split) {
            for (int i = 0; i < bts.length; i++) {
                if (bts[i] == split) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] copyRange(byte[] bts, int from, int to) {
            int size = to - from;
            if (size < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] into = new byte[size];
            // Throws when to is before from; if to exceeds the array, the tail of the result stays
            // zero.
            System.arraycopy(bts, from, into, 0, Math.min(bts.length - from, into.length));
            return into;
        }


        private static String buildTimePrefix(int expirySeconds) {
            String now = System.currentTimeMillis() + "";
            // Pads the millisecond time to 13 digits so the '-' always sits at index 13, as
            // hasPrefix requires.
            while (now.length() < 13) {
                now = "0" + now;
            }
            return now + "-" + expirySeconds + " ";
        }
    }

}
