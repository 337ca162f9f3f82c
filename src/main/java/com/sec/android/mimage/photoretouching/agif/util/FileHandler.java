/*
 * Keeps int arrays as raw files named tmp<handle>.raw in Constants.FILE_DIR, written through a
 * memory-mapped buffer at 4 bytes per int in native byte order. Handles come from a shared
 * counter: write takes the next one, update rewrites the file for an existing handle, and delete
 * removes one file. initAGifFolder must run first, because it wipes and recreates the folder and
 * resets the counter. close deletes the folder and resets the counter again.
 */
package com.sec.android.mimage.photoretouching.agif.util;

import com.sec.android.mimage.photoretouching.lpe.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.channels.FileChannel;

public class FileHandler {

    private static final String TAG = "PEDIT_agif/FileHandler";
    private static final String EXT = ".raw";
    private static final String TMP = "tmp";

    /**
     * Next handle to give out. initAGifFolder and close reset it to 0, so after either call
     * handles restart and earlier file names are reused.
     */
    private static int count;

    /**
     * A failed mkdirs is only logged. Later writes then cannot open their files and return -1.
     */
    public static void initAGifFolder() {
        File f = new File(Constants.FILE_DIR);
        count = 0;
        deleteFolder(f);
        boolean ret = f.mkdirs();
        if (ret == false) {
            Utils.l("TEMP DIRECTORY CREATION FAILED....");
        }
    }

    /**
     * Deletes children before the directory itself, because File.delete fails on a non-empty
     * directory. A failed delete is logged and the walk continues.
     */
    private static void deleteFolder(File file) {
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                File[] fs = file.listFiles();
                if (fs != null) {
                    for (File f : fs) {
                        deleteFolder(f);
                    }
                }
            }
            boolean result = file.delete();
            if (!result) {
                Utils.l("File deletion is failed in FileHandler.java: deleteFolder");
            }
        }
    }

    /**
     * Returns the new handle, or -1 on an I/O failure; the handle number is used up either way.
     * For example, 1000 ints become a 4000-byte file named tmp0.raw for handle 0.
     */
    public static int write(int[] data) {
        int handle = getCount();

        String filePath = Constants.FILE_DIR + "/" + TMP + handle + EXT;

        long start = System.currentTimeMillis();

        FileChannel channel = null;
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(filePath, "rw");
            channel = raf.getChannel();
            ByteBuffer buf = null;

            // Mapping past the end of the new file grows it to exactly 4 * length bytes, and the
            // long multiply avoids int overflow. Because the bytes are in native order, reading
            // them back as ints needs that same order.
            buf = channel.map(FileChannel.MapMode.READ_WRITE, 0L, 4L * data.length).order(ByteOrder.nativeOrder());
            IntBuffer ibuf = buf.asIntBuffer();
            ibuf.put(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                if (channel != null) {
                    channel.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long end = System.currentTimeMillis();
        Utils.l("time to write: " + (end - start) + " ms");
        return handle;
    }

    public static boolean update(int[] data, int handle) {
        // The old file is removed first because mapping never shrinks a file, so a shorter array
        // would otherwise leave stale bytes at the end. A handle that has no file simply gets a
        // new one.
        delete(handle);

        String filePath = Constants.FILE_DIR + "/" + TMP + handle + EXT;

        FileChannel channel = null;
        RandomAccessFile raf = null;

        try {
            raf = new RandomAccessFile(filePath, "rw");
            channel = raf.getChannel();
            ByteBuffer buf = null;

            buf = channel.map(FileChannel.MapMode.READ_WRITE, 0L, 4L * data.length).order(ByteOrder.nativeOrder());
            IntBuffer ibuf = buf.asIntBuffer();
            ibuf.put(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (channel != null) {
                    channel.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns false both when no file exists and when the deletion fails.
     */
    public static boolean delete(int handle) {
        String filePath = Constants.FILE_DIR + "/" + TMP + handle + EXT;
        File f = new File(filePath);
        if (f.exists()) {
            return f.delete();
        }
        return false;
    }

    public static void close() {
        File f = new File(Constants.FILE_DIR);
        FileHandler.deleteFolder(f);
        count = 0;
    }

    /**
     * Post-increment hands out 0, 1, 2 and so on. The method is synchronized, so concurrent
     * getCount calls receive distinct handles.
     */
    public static synchronized int getCount() {
        return count++;
    }
}
