/*
 * Static helpers that check, read, write and delete files by path, reading and writing text as
 * UTF-8. The check, read and delete helpers turn a null path into false, null or an empty string.
 * I/O errors while reading or writing become an empty string or false.
 */
package ctrip.sender.destination.help;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写 (UTF-8 文本).
 */
public class FileUtil {

    public static boolean isFileExist(String path) {
        // isFile is false for a directory, while exists below is true for one.
        return path != null && new File(path).isFile();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static File getFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }

    public static String file2String(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length taken before reading. The loop stops at
                // end of stream or when the buffer is full, so a file that shrinks in the meantime
                // yields only the bytes read.
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                int len;
                while (off < data.length && (len = in.read(data, off, data.length - off)) > 0) {
                    off += len;
                }
                // Decodes only the off bytes actually read, not the whole buffer.
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean string2File(String content, String path) {
        try {
            File file = new File(path);
            // Creates missing parent folders first. A bare file name has no parent, so nothing is
            // created for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                // Replaces any existing content, because the stream is opened without append.
                out.write(content.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean delFile(String path) {
        // False for a null path, a missing file or a failed delete. A folder that is not empty is
        // not removed.
        return path != null && new File(path).delete();
    }
}
