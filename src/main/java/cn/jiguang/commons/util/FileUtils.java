/*
 * Maps a cache id to a file under the app's files/cache directory and reads, writes or deletes
 * whole files as UTF-8 text. Failures are logged and turned into null or false rather than thrown.
 * Paths depend on SpHelper, so SpHelper.init must already have run.
 */
package cn.jiguang.commons.util;

import cn.jiguang.commons.base.CacheKeys.CacheFiles;
import cn.jiguang.commons.config.CacheTypes;
import cn.jiguang.commons.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {

    private FileUtils() {
    }

    /** The id's cache file under the app's files/cache dir. */
    public static String getCacheFilePath(int cacheId) {
        // A null name means the id has no named file, and the fallback below is built from the
        // number.
        String name = CacheTypes.fileName(cacheId);
        File dir = new File(SpHelper.getInstance().getContext().getFilesDir(), "cache");
        // The name is appended straight to the directory path, so it must carry its own leading
        // separator. For id 7 with no name, the path is the cache dir, fileSeparator, then
        // "7.cache".
        return dir.getPath() + (name != null ? name : CacheFiles.fileSeparator + cacheId + ".cache");
    }

    /** The file's text, or null when it is missing or unreadable. */
    public static String readFile(String path) {
        File file = new File(path);
        // A missing path and a directory both return null here, without any logging.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at end of stream; an empty file yields
            // "".
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.errorWithCause("FileUtils", "read failed:" + path, e);
            return null;
        }
    }

    public static boolean writeFile(String path, String data) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Null data is refused before anything is touched. Missing parent dirs are created, and a
        // failed mkdirs, for example when the parent exists as a plain file, returns false.
        if (data == null || dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the write replaces its content rather
        // than appending.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.errorWithCause("FileUtils", "write failed:" + path, e);
            return false;
        }
    }

    /** @return true when the file is gone */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        // An already missing file counts as success, so deleting twice still returns true.
        return !file.exists() || file.delete();
    }
}
