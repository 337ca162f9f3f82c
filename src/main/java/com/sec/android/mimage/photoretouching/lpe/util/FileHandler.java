/*
 * Stores int or byte arrays as memory-mapped raw files in scratch folders on external storage and
 * reads them back by integer handle. write() draws the next handle from a shared counter and
 * builds the file name from it. update(), getIntArray(), getByteArray() and delete() rebuild the
 * same name from that handle. init() wipes and recreates the main folder and resets both counters,
 * and close() wipes the folder again. Sticker files live in a separate folder, named from a handle
 * the caller passes to stickerWrite(), and initStickerCounter() wipes and recreates that folder.
 */
package com.sec.android.mimage.photoretouching.lpe.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.IntBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileHandler {
	public final static int TYPE_BYTE = 0;
	public final static int TYPE_INT = 1;
	
	/**
	 * Next handle for main-folder files, advanced only by the synchronized getCount(); init() and
	 * close() set it back to 0.
	 */
	private static int count;
	/**
	 * Advanced only by getStickerCount(); stickerWrite() takes its handle from the caller instead
	 * of from this counter.
	 */
	private static int stickerCount;
	private static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/lpe";
	private static final String FILE_DIR_DECO = Environment.getExternalStorageDirectory() + "/deco_stickers";
	private static final String TMP = "tmp";
	private static final String TMP_STICKERS = "stickers";
	private static final String EXT = ".raw";	

	public static void init() {
		File dir = new File(FILE_DIR);
		count = 0;
		stickerCount = 0;
		
		// The old folder is removed before counters restart at 0, so a reused handle never finds a
		// file from an earlier session.
		deleteFolder(dir);
		// mkdirs also returns false if deletion failed and the folder remains; failure is only
		// logged, and later writes then hit IOException and return -1.
		boolean result = dir.mkdirs();
		if (!result) {
			Utils.l("TEMP DIRECTORY CREATION FAILED....");
		}
	}
	
	public static void initStickerCounter() {
		
		stickerCount = 0;
		File dir = new File(FILE_DIR_DECO);
		deleteFolder(dir);
		boolean result = dir.mkdirs();
		if (!result) {
			Utils.l("DECORATION STICKERS DIRECTORY CREATION FAILED ....");
		}
	}
	
	/**
	 * Writes each int as 4 bytes to the sticker file for the given handle and returns that handle,
	 * or -1 on IOException.
	 */
	public static int stickerWrite(int[] ia, int handle) {
		String outFile = FILE_DIR_DECO + "/" + TMP_STICKERS + handle + EXT; //Setting output path		
		long l = System.currentTimeMillis();

		RandomAccessFile rmfile = null;
		FileChannel outChannel = null;
		try {
			rmfile = new RandomAccessFile(outFile, "rw");
			outChannel = rmfile.getChannel();
			// The 4L keeps the size in long arithmetic: 600,000,000 ints need 2,400,000,000 bytes,
			// which would overflow int.
			MappedByteBuffer out = outChannel.map(FileChannel.MapMode.READ_WRITE, 0, ia.length * 4L); 
			out.asIntBuffer().put(ia, 0, ia.length);

		} catch (IOException e) {
		    e.printStackTrace();
		    handle = -1;
		    return handle;
		} finally {
		    // Runs on the -1 return too; the channel is closed before the file that owns it.
		    try {
		    	if (outChannel != null) outChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Utils.l("time to write: " + (System.currentTimeMillis() - l) + " ms");

		return handle;
	}
	
	/**
	 * Depth-first, so children go before their directory, because File.delete fails on a non-empty
	 * directory; a null or missing path does nothing.
	 */
	public static void deleteFolder(File dir) {
		if (dir != null && dir.exists()) {
			if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files != null) {
					for (File file : files) {
						deleteFolder(file);
					}
				}
			}

			if (!dir.delete()) {
				Utils.l("File deletion is failed in FileHandler.java: deleteFolder");
			}
		}
	}
	
	/**
	 * Adds only the direct entries of the main folder; a subfolder adds its own File.length, not
	 * its contents. Returns 0 when the folder is missing.
	 */
	public static long getTotalSize() {
		long retSize = 0;
		File dir = new File(FILE_DIR);
		if (dir != null && dir.exists() && !dir.isFile()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					retSize += file.length();
				}
			}
		}
		return retSize;
	}
	
	public static int write(byte[] ba) {
		// The handle is taken before writing, so a failed write that returns -1 still uses up a
		// number.
		int handle = getCount(); //Getting new handle
		String outFile = FILE_DIR + "/" + TMP + handle + EXT; //Setting output path
		
		long l = System.currentTimeMillis();
		RandomAccessFile rmfile = null;
		FileChannel outChannel = null;
		try {
			rmfile = new RandomAccessFile(outFile, "rw");	//new output stream
			outChannel = rmfile.getChannel();				
			// For a new file, mapping ba.length bytes in READ_WRITE mode grows it to exactly that
			// size.
			MappedByteBuffer out = outChannel.map(FileChannel.MapMode.READ_WRITE, 0, ba.length); 
			out.put(ba, 0, ba.length);
			
		} catch (IOException e) {
			e.printStackTrace();
			handle = -1;
			return handle;
		} finally {
		    try {
		    	if (outChannel != null) outChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Utils.l("time to write: " + (System.currentTimeMillis() - l) + " ms");
		
		return handle;
	}
		
	public static int write(int[] ia) {
		int handle = getCount(); //Getting new handle
		String outFile = FILE_DIR + "/" + TMP + handle + EXT; //Setting output path		
		
		long l = System.currentTimeMillis();

		RandomAccessFile rmfile = null;
		FileChannel outChannel = null;
		try {
			rmfile = new RandomAccessFile(outFile, "rw");	//new output stream
			outChannel = rmfile.getChannel();
			
			if (outChannel != null) {
				MappedByteBuffer out = outChannel.map(FileChannel.MapMode.READ_WRITE, 0L, ia.length * 4L);
				out.asIntBuffer().put(ia, 0, ia.length);
			} else {
				handle = -1;
				return handle;
			}
		} catch (IOException e) {
		    e.printStackTrace();
		    handle = -1;
		    return handle;
		} finally {
		    try {
		    	if (outChannel != null) outChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Utils.l("time to write: " + (System.currentTimeMillis() - l) + " ms");
		
		return handle;
	}
	
	/**
	 * Replaces the file for an existing handle. It deletes first so the new file has exactly the
	 * new array's size. If no file exists for the handle, delete() returns false and nothing is
	 * written.
	 */
	public static boolean update(byte[] ba, int handle) {
		if (!delete(handle)) {
			return false;
		}
		
		String outFile = FILE_DIR + "/" + TMP + handle + EXT;
		
		RandomAccessFile rmfile = null;
		FileChannel outChannel = null;
		try {
			rmfile = new RandomAccessFile(outFile, "rw");
			outChannel = rmfile.getChannel();				
			MappedByteBuffer out = outChannel.map(FileChannel.MapMode.READ_WRITE, 0, ba.length);	
			out.put(ba, 0, ba.length);
		} catch (IOException e) {
		    e.printStackTrace();
		    return false;
		} finally{
		    try {
		    	if (outChannel != null) outChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	public static boolean update(int[] ia, int handle) {
		if (!delete(handle)) {
			return false;
		}
		
		String outFile = FILE_DIR + "/" + TMP + handle + EXT;
		
		RandomAccessFile rmfile = null;
		FileChannel outChannel = null;
		try {
			rmfile = new RandomAccessFile(outFile, "rw");
			outChannel = rmfile.getChannel();				
			MappedByteBuffer out = outChannel.map(FileChannel.MapMode.READ_WRITE, 0L, ia.length * 4L);	
			out.asIntBuffer().put(ia, 0, ia.length);
		} catch (IOException e) {
		    e.printStackTrace();
		    return false;
		} finally {
		    try {
		    	if (outChannel != null) outChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the whole sticker file as ints in the buffer's default big-endian order, which matches
	 * how stickerWrite() stores them. The length is size / 4, so a 10-byte file gives 2 ints.
	 * Returns null when the file can't be opened or mapped.
	 */
	public static int[] getStickerIntArray(int handle) {
		String inFile = FILE_DIR_DECO + "/" + TMP_STICKERS + handle + EXT;
		
		int[] ia = null;
		
		RandomAccessFile rmfile = null;
		FileChannel inChannel = null;
		try {
			rmfile = new RandomAccessFile(inFile, "r");
			inChannel = rmfile.getChannel();
			MappedByteBuffer bb = inChannel.map(FileChannel.MapMode.READ_ONLY, 0L, inChannel.size());
			IntBuffer ib = bb.asIntBuffer();
			
			ia = new int[ib.remaining()];
			ib.get(ia);
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    try {
		    	if (inChannel != null) inChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		return ia;
	}
	
    /**
     * Same as getStickerIntArray() but for main-folder files written by write(int[]) or
     * update(int[]).
     */
    public static int[] getIntArray(int handle) {
    	String inFile = FILE_DIR + "/" + TMP + handle + EXT;
    	
    	int[] ia = null;
		
		RandomAccessFile rmfile = null;
		FileChannel inChannel = null;
		try {
			rmfile = new RandomAccessFile(inFile, "r");
			inChannel = rmfile.getChannel();
			MappedByteBuffer bb = inChannel.map(FileChannel.MapMode.READ_ONLY, 0L, inChannel.size());
			IntBuffer ib = bb.asIntBuffer();
			
			ia = new int[ib.remaining()];
			ib.get(ia);
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    try {
		    	if (inChannel != null) inChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		return ia;
	}
	
	
	/**
	 * Returns every byte of the file in order, or null on IOException such as a missing file.
	 */
	public static byte[] getByteArray(int handle) {
		String inFile = FILE_DIR + "/" + TMP + handle + EXT;
		byte[] ba = null;
		
		RandomAccessFile rmfile = null;
		FileChannel inChannel = null;
		try {
			rmfile = new RandomAccessFile(inFile, "r");
			inChannel = rmfile.getChannel();
			MappedByteBuffer bb = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, inChannel.size());
			
			ba = new byte[bb.remaining()];
			bb.get(ba);
		} catch (IOException e) {
		    e.printStackTrace();
		} finally {
		    try {
		    	if (inChannel != null) inChannel.close();
		    	if (rmfile != null) rmfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ba;
	}
	
	/**
	 * Returns false both when no file exists for the handle and when deletion fails.
	 */
	public static boolean delete(int handle) {
		boolean result = false;
		
		String path = FILE_DIR + "/" + TMP + handle + EXT;
		File target = new File(path);

		if (target.exists()) {
			result = target.delete();
		}

		return result;
	}
	
	/**
	 * Does not recreate the folder or reset stickerCount; new writes need init() first.
	 */
	public static void close() {
		File dir = new File(FILE_DIR);
		deleteFolder(dir);
		count = 0;
	}
	
	/**
	 * Post-increment returns the current value and then advances it: after a reset the first call
	 * gives 0 and the next gives 1. Being synchronized, concurrent callers never get the same
	 * handle.
	 */
	public static synchronized int getCount() {
		return count++;
	}
	
	public static synchronized int getStickerCount() {
		return stickerCount++;
	}
}
