/*
 * Text reads and writes use UTF-8 over byte helpers, and readBinaryFromFile and unZipFile both
 * move data through copyFile, which closes the streams it is given. Failures are logged through
 * LogUtil and reported as null or false, except in unZipFile, which throws IOException.
 * deleteTmpFile depends on FoundationContextHolder.context having been set.
 */
package ctrip.foundation.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ctrip.foundation.FoundationContextHolder;

/**
 * 文件工具; FOLDER 由应用启动时设为外部存储下的应用目录
 */
public class FileUtil {

    public static String FOLDER = "/sdcard/ctrip/";
    /**
     * CACHE_FOLDER and MEDIA_FOLDER are built once at class load from the initial FOLDER, so
     * reassigning FOLDER later leaves them unchanged.
     */
    public static String CACHE_FOLDER = FOLDER + "cache";
    public static String MEDIA_FOLDER = FOLDER + "media";

    public static void writeToFile(String content, String path) {
        // Defaults to appending; the three-argument form with false truncates the file first.
        writeToFile(content, path, true);
    }

    public static void writeToFile(String content, String path, boolean append) {
        try {
            File file = new File(path);
            // A bare file name has no parent, so no directory is created for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only logged, so callers cannot tell that nothing was written; a
            // null content throws NullPointerException, which this catch does not cover.
            LogUtil.e("FileUtil", e);
        }
    }

    public static String readFile(String path) {
        byte[] data = readBinaryFromFile(path);
        if (data == null) {
            return null;
        }
        try {
            // new String can only throw UnsupportedEncodingException here, which is a subclass of
            // IOException.
            return new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readBinaryFromFile(String path) {
        try {
            InputStream in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // copyFile closes both streams, so neither is closed here.
            copyFile(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.e("FileUtil", e);
            return null;
        }
    }

    /** 复制流, 复制后两个流都关闭 */
    public static boolean copyFile(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e("FileUtil", e);
            return false;
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                LogUtil.e("FileUtil", e);
            }
        }
    }

    /** 删除目录(含其下所有文件) 或文件 */
    public static void deleteFolderAndFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so files skip the loop; directories are emptied
        // depth first, since delete fails on a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderAndFile(child);
            }
        }
        file.delete();
    }

    /** 删除缓存目录下的临时文件 */
    public static void deleteTmpFile() {
        if (FoundationContextHolder.context != null) {
            File[] files = FoundationContextHolder.context.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only direct children of the cache directory are checked, and the suffix
                    // match is case-sensitive.
                    if (file.getName().endsWith(".tmp")) {
                        file.delete();
                    }
                }
            }
        }
    }

    public static void unZipFile(File zipFile, File targetDir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // targetDir and is refused; the separator suffix keeps base /a/b from accepting
                // /a/bc/x.
                String basePath = targetDir.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // The parent is non-null because the check above placed the file inside
                    // targetDir.
                    out.getParentFile().mkdirs();
                    // copyFile closes both the entry stream and the file; on false the exception
                    // stops the unzip, and entries already written stay on disk.
                    if (!copyFile(zip.getInputStream(entry), new FileOutputStream(out))) {
                        throw new IOException("Failed to unzip entry: " + entry.getName());
                    }
                }
            }
        } finally {
            zip.close();
        }
    }
}
