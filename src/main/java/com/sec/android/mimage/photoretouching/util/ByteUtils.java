/*
 * Compresses a byte array with Deflater at its fastest level and restores it with Inflater, both
 * working in 8 KB chunks into a growing output stream. A null input gives null in both directions.
 * unpackRaw reads the zlib format that packRaw writes, so the two are used as a pair.
 */
package com.sec.android.mimage.photoretouching.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/** Packs byte buffers (selection masks kept in the history) with deflate, and unpacks them. */
public class ByteUtils {
	public static byte[] packRaw(byte[] raw) throws IOException {
		if (raw == null) {
			return null;
		}
		Deflater deflater = new Deflater(Deflater.BEST_SPEED);
		deflater.setInput(raw);
		deflater.finish();
		// Starts at an eighth of the input size, at least 64 bytes; the stream grows as needed.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, raw.length / 8));
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		// end frees the compressor's native memory at once.
		deflater.end();
		return out.toByteArray();
	}

	public static byte[] unpackRaw(byte[] packed) throws IOException {
		if (packed == null) {
			return null;
		}
		Inflater inflater = new Inflater();
		inflater.setInput(packed);
		ByteArrayOutputStream out = new ByteArrayOutputStream(packed.length * 8);
		byte[] buf = new byte[8192];
		try {
			while (!inflater.finished()) {
				int n = inflater.inflate(buf);
				// A zero-byte read that needs more input or a dictionary means the data stops
				// early or needs a preset dictionary. The loop then stops instead of spinning and
				// returns what was inflated so far.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buf, 0, n);
			}
		} catch (DataFormatException e) {
			// Corrupt data is logged and gives null.
			QuramUtil.LogE("unpackRaw: " + e);
			return null;
		} finally {
			inflater.end();
		}
		return out.toByteArray();
	}
}
