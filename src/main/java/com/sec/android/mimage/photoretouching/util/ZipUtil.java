/*
 * Adds a 4-byte little-endian length header in front of gzip data and strips it again. compress
 * and decompress are inverses, and decompress skips the header without reading it.
 */
package com.sec.android.mimage.photoretouching.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ZipUtil {

	// Output layout: 4-byte little-endian original length followed by the gzip data.
	public static byte[] compress(byte[] data) throws IOException {
		// For example, a 300-byte input gives the header bytes 2C 01 00 00.
		byte[] blockcopy = ByteBuffer
		    .allocate(4)
		    .order(ByteOrder.LITTLE_ENDIAN)
		    .putInt(data.length)
		    .array();
		ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
		GZIPOutputStream gos = new GZIPOutputStream(os);
		gos.write(data);
		// Closing the gzip stream writes its trailer, so os holds complete gzip data only after
		// this call.
		gos.close();
		os.close();
		
		byte[] compressed = new byte[4+os.toByteArray().length];
		System.arraycopy(blockcopy, 0, compressed, 0, 4);
		System.arraycopy(os.toByteArray(), 0, compressed, 4, os.toByteArray().length);
		return compressed;
	}
	
	public static byte[] decompress(byte[] compressed) throws IOException {
		// Offset 4 skips the length header, so the input must contain at least those 4 bytes. The
		// stored length is never used to size or check the output.
		ByteArrayInputStream is = new ByteArrayInputStream(compressed, 4, compressed.length-4);
		GZIPInputStream gis = new GZIPInputStream(is, 256);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
		
		byte[] data = new byte[256];
		int bytesRead;
		
		// Copies 256 bytes at a time until read returns -1 at the end of the gzip stream.
		while ((bytesRead = gis.read(data)) != -1)
			out.write(data, 0, bytesRead);
		
		} finally {
			gis.close();
		}
		is.close();
		
		return out.toByteArray();
	}
}
