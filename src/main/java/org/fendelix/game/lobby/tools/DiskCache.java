/*
 * Stores string values as files in one directory, named by the hash of the key, with a
 * least-recently-used limit on total bytes and file count. DiskCache.of returns one shared
 * instance per directory and process. put removes any old file, writes the new text and lets
 * LruFileStore evict old files until the new one fits. get refreshes the file's access time,
 * checks an optional expiry stamp at the start of the text and returns the text without it.
 * LruFileStore keeps running totals and a map from file to last access time, filled at startup by
 * a background scan of existing files.
 */
package org.fendelix.game.lobby.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache {
    private LruFileStore store;

    /**
     * Instances keyed by directory path plus "_" and the process id.
     */
    private static Map<String, DiskCache> instances = new HashMap<String, DiskCache>();

    public static DiskCache of(File cacheDir) {
        // Defaults to 50,000,000 bytes and effectively no limit on the file count.
        return of(cacheDir, 50000000L, Integer.MAX_VALUE);
    }

    public static DiskCache of(File cacheDir, long maxSize, int maxCount) {
        DiskCache cache = instances.get(cacheDir.getAbsoluteFile() + pidSuffix());
        if (cache == null) {
            cache = new DiskCache(cacheDir, maxSize, maxCount);
            instances.put(cacheDir.getAbsolutePath() + pidSuffix(), cache);
        }
        return cache;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private DiskCache(final File cacheDir, long maxSize, int maxCount) {
        // Fails at once with a RuntimeException when the directory is missing and can't be
        // created.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        store = new LruFileStore(cacheDir, maxSize, maxCount);
    }

    public void put(String key, String value) {
        // Removing first takes the old file's size and count out of the totals and its entry out
        // of the access map, so admit won't evict the file being replaced.
        remove(key);
        File file = store.fileFor(key);
        BufferedWriter bos = null;
        try {
            bos = new BufferedWriter(new FileWriter(file), 1024);
            bos.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // admit runs in finally, so the file is counted even when the write failed; its size
            // is read from disk at that point.
            store.admit(file);
        }
    }

    public String get(String key) {
        String result = null;
        // touch refreshes the access time before the read, so any hit moves the file to the newest
        // position for eviction.
        File file = store.touch(key);
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                int ch;
                StringBuilder text = new StringBuilder();
                // Reads one char at a time until -1, so line breaks in the stored value are kept
                // as written.
                while (-1 != (ch = reader.read())) {
                    text.append((char) ch);
                }
                String content = text.toString();
                // Text without a valid stamp is never treated as expired and comes back unchanged
                // from stripStamp.
                if (!CacheStamp.isExpired(content)) {
                    result = CacheStamp.stripStamp(content); // success and return
                } else {
                    // The reader is closed before remove so the file can be deleted. The finally
                    // block closes it again, which has no further effect on a BufferedReader.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // An expired entry is deleted and the method returns null.
                    remove(key);
                }
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    public boolean remove(String key) {
        return store.removeFile(key);
    }

    /**
     * Tracks the files of one directory for eviction. Its counters are kept in step with the disk
     * only when files are written or deleted through admit, removeFile or evictOldest.
     */
    public class LruFileStore {

        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;

        /**
         * Last access time per file. The synchronized wrapper lets the background scan and cache
         * calls update it, but iteration still needs a lock on the map itself.
         */
        private final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());
        private final long maxSize;
        private final int maxCount;
        protected File directory;

        private LruFileStore(final File directory, final long maxSize, int maxCount) {
            this.directory = directory;
            this.maxSize = maxSize;
            this.maxCount = maxCount;

            totalSize = new AtomicLong();
            fileCount = new AtomicInteger();
            // The scan runs on a new thread, so the totals read zero until it finishes and then
            // are set from the files found.
            scanExisting();
        }

        private void scanExisting() {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    int totalSize = 0;
                    int fileCount = 0;
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            totalSize += sizeOf(f);
                            fileCount += 1;
                            fileTimes.put(f, f.lastModified());
                        }
                        LruFileStore.this.totalSize.set(totalSize);
                        LruFileStore.this.fileCount.set(fileCount);
                    }
                }
            }).start();
        }

        private void admit(File file) {
            // Worked example: with maxCount 3 and three files counted, excess is 3 + 1 - 3 = 1, so
            // one oldest file is evicted before the new one is counted.
            int excessFileCount = fileCount.get() + 1 - maxCount;
            while (excessFileCount-- > 0) {
                long evictedSize = evictOldest();
                totalSize.addAndGet(-evictedSize);
                fileCount.addAndGet(-1);
            }

            long fileSize = sizeOf(file);
            long totalSize = this.totalSize.get();
            // Evicts the oldest files until the new one fits. With maxSize 100, a total of 90 and
            // a 20-byte file, evicting a 15-byte file leaves 75 + 20 = 95, and the loop stops.
            while (totalSize + fileSize > maxSize) {
                long evictedSize = evictOldest();
                totalSize = this.totalSize.addAndGet(-evictedSize);
            }
            this.totalSize.addAndGet(fileSize);
            fileCount.addAndGet(1);
            // The same timestamp goes to the file and the map, so the map matches what a later
            // scan would read from lastModified.
            Long now = System.currentTimeMillis();
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        private File touch(String key) {
            File file = fileFor(key);
            if (file.exists()) {
                Long now = System.currentTimeMillis();
                file.setLastModified(now);
                fileTimes.put(file, now);
            }
            return file;
        }

        private File fileFor(String key) {
            // File names are the decimal hashCode of the key, so "a" maps to "97"; keys with equal
            // hash codes share a file.
            String fileName = key.hashCode() + "";
            return new File(directory, fileName);
        }

        private boolean removeFile(String key) {
            File file = fileFor(key);
            // The size is read before deleting because length() reports 0 once the file is gone. A
            // failed delete, including one on a missing file, leaves the totals untouched and
            // returns false.
            long fileSize = sizeOf(file);
            if (!file.delete()) {
                return false;
            }
            fileTimes.remove(file);
            totalSize.addAndGet(-fileSize);
            fileCount.addAndGet(-1);
            return true;
        }

        private long evictOldest() {
            // An empty map yields 0, so callers subtract nothing.
            if (fileTimes.isEmpty()) {
                return 0;
            }

            File oldestFile = null;
            Long oldestTime = null;
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            // A synchronizedMap needs manual locking while its entry set is iterated. The loop
            // keeps the entry with the smallest time, and on ties the first entry found wins.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (oldestFile == null) {
                        oldestFile = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long storedTime = entry.getValue();
                        if (storedTime < oldestTime) {
                            oldestFile = entry.getKey();
                            oldestTime = storedTime;
                        }
                    }
                }
            }
            long fileSize = sizeOf(oldestFile);
            // The entry is dropped if the delete worked or the file was already gone. If the
            // delete fails on an existing file, the entry stays and its size is still returned.
            if (oldestFile.delete() || !oldestFile.exists()) {
                fileTimes.remove(oldestFile);
            }
            return fileSize;
        }

        private long sizeOf(File file) {
            return file.length();
        }
    }

    /**
     * Reads an optional prefix at the start of a cached value: a 13-digit creation time in
     * milliseconds, a '-', a lifetime in seconds, then a space.
     */
    private static class CacheStamp {
        private static boolean isExpired(String content) {
            return isExpired(content.getBytes());
        }

        private static boolean isExpired(final byte[] datas) {
            String stamp[] = splitStamp(datas);
            if (stamp == null || stamp.length != 2) {
                return false;
            }
            String cacheTime = stamp[0];
            // Leading zeros are stripped before parsing. For "0000000005000-60 x" the creation
            // time is 5000 ms and the lifetime 60 s, so the entry expires once the clock passes
            // 5000 + 60 * 1000 = 65000 ms.
            while (cacheTime.startsWith("0")) {
                cacheTime = cacheTime.substring(1, cacheTime.length());
            }
            long cache_time = Long.valueOf(cacheTime);
            long cache_duration = Long.valueOf(stamp[1]);
            return System.currentTimeMillis() > (cache_time + cache_duration * 1000);
        }

        private static String stripStamp(String content) {
            if (content != null) {
                byte[] datas = content.getBytes();
                if (hasStamp(datas)) {
                    // Cuts everything up to and including the first space.
                    content = content.substring(content.indexOf(' ') + 1, content.length());
                }
            }
            return content;
        }

        private static boolean hasStamp(final byte[] datas) {
            // A stamp needs more than 15 bytes, a '-' at index 13, and its first space after index
            // 14, which leaves at least one lifetime digit; text failing any of these is treated
            // as plain data.
            return (datas != null && datas.length > 15 && datas[13] == '-' && indexOfChar(datas, ' ') > 14);
        }

        private static String[] splitStamp(byte[] data) {
            if (hasStamp(data)) {
                String time = new String(copyRange(data, 0, 13));
                // The lifetime runs from index 14 up to, but not including, the first space.
                String timeOut = new String(copyRange(data, 14, indexOfChar(data, ' ')));
                return new String[]{
                        time, timeOut
                };
            }
            return null;
        }

        private static int indexOfChar(byte[] bytes, char ch) {
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        private static byte[] copyRange(byte[] bytes, int start, int end) {
            int length = end - start;
            if (length < 0) {
                throw new IllegalArgumentException(start + " > " + end);
            }
            byte[] copy = new byte[length];
            // Copies only the bytes that exist; if end runs past the array, the rest of the copy
            // stays zero.
            System.arraycopy(bytes, start, copy, 0, Math.min(bytes.length - start, length));
            return copy;
        }
    }
}
