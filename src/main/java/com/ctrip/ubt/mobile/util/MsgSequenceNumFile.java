/*
 * Keeps one long sequence number in the first 8 bytes of a file shared between processes. A caller
 * takes lock, then calls read and write, then unLock; the lock is what keeps processes from
 * interleaving their updates. getNewChannel recreates the file, after which read returns 0.
 */
package com.ctrip.ubt.mobile.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * 消息序号文件（多进程共用，读写时加文件锁）
 */
public class MsgSequenceNumFile {
    private final String path;
    private RandomAccessFile file;
    private FileChannel channel;

    public MsgSequenceNumFile(String path) {
        this.path = path;
        openChannel();
    }

    private void openChannel() {
        try {
            file = new RandomAccessFile(new File(path), "rw");
            channel = file.getChannel();
        } catch (IOException e) {
            LogCatUtil.e("MsgSequenceNumFile", e.getMessage(), e);
        }
    }

    public FileLock lock() throws IOException {
        // Blocks until an exclusive lock on the whole file is held.
        return channel.lock();
    }

    public void unLock(FileLock fileLock) {
        try {
            if (fileLock != null && fileLock.isValid()) {
                fileLock.release();
            }
        } catch (IOException e) {
            LogCatUtil.e("MsgSequenceNumFile", e.getMessage(), e);
        }
    }

    /** 读出上一个序号；文件为空返回 0，文件不可读返回 -1 */
    public long read() {
        try {
            if (channel.size() < 8) {
                return 0;
            }
            ByteBuffer buffer = ByteBuffer.allocate(8);
            channel.read(buffer, 0);
            buffer.flip();
            // ByteBuffer defaults to big-endian, which matches write.
            return buffer.getLong();
        } catch (Exception e) {
            return -1;
        }
    }

    public void write(long seq) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(seq);
        buffer.flip();
        channel.write(buffer, 0);
        // force(false) pushes the content to storage, without the file metadata, before returning.
        channel.force(false);
    }

    /** 文件损坏时重建 */
    public void getNewChannel() {
        close();
        // Deleting before reopening leaves an empty file, so the next read returns 0.
        new File(path).delete();
        openChannel();
    }

    public void close() {
        try {
            if (file != null) {
                // Closing the RandomAccessFile also closes its channel, which releases any lock
                // still held through it.
                file.close();
            }
        } catch (IOException e) {
            LogCatUtil.e("MsgSequenceNumFile", e.getMessage(), e);
        }
    }
}
