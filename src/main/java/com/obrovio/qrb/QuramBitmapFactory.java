/*
 * Wraps a native JPEG codec for Android, turning files, byte arrays, streams and file descriptors
 * into Bitmaps or direct ByteBuffers, and encoding Bitmaps or NV21 bytes back to JPEG. Most
 * one-shot decoders follow the same order: check that the Options decode handle is 0, call a
 * native create step, size an output from the Options fields, call a native decode with the handle
 * read back from Options, then set the handle to 0 again. The Options object is the state shared
 * between these calls. It carries the requested pixel format and sample size in, and it holds the
 * native handle, image size and cancel flag between calls. Iterative decoding spreads the same
 * work over several calls: createDecInfo, then prepareDecodeIter, then repeated decodeIter, ended
 * by a final result or by abortIter.
 */
package com.obrovio.qrb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class QuramBitmapFactory {

	// QRB
	public static final int USE_ITERSIZE_BUFFER = 1;
	public static final int USE_FULLSIZE_BUFFER = 0;
	public static final int USE_MAKE_REGIONMAP = 2;

	/**
	 * Status codes returned by the native calls and passed on by the int-returning wrappers. On
	 * Quram_FAIL the Bitmap decoders recycle their output and return null. Quram_DECODECANCEL_SUCC
	 * gets the same treatment in decodeFile, decodeFileFromThumbnail and decodeFileToBuffer.
	 */
	public static final int Quram_FAIL = 0;
	public static final int Quram_SUCC = 1;
	public static final int Quram_Progress = 4;
    public static final int Quram_DECODECANCEL_SUCC = 6;

	/**
	 * The only format string accepted by compressToByte and compressToFile; any other string makes
	 * them return 0 without encoding.
	 */
	public static final String Quram_JPEG = "Quram_JPEG";

	protected static final int USE_AUTO_FILEMODE = 0;
	protected static final int USE_POWER_PROCESS = 1;

	static {
        // Loads the native library when the class is first initialised; every native method
        // declared at the bottom of the class resolves against it.
        try{
            System.loadLibrary("qjpegforphotoeditor");
        }catch(Exception ex){

        }
	}

	private static final String TAG = "QuramBitmapFactory";
	private static final boolean DEBUG = false;

	/**
	 * Rounds half up through Math.round, so decodeFile turns a 1001-pixel width at sample size 2
	 * (500.5) into 501 rather than truncating to 500.
	 */
	public static int round(float a) {
		return Math.round(a);
	}

	/**
	 * Output holder for the buffer decoders. They write the decoded width and height here and may
	 * replace buffer with a larger direct buffer, so callers should read buffer back from this
	 * object after each call.
	 */
	public static class ImageBufferData {
		public ByteBuffer buffer;
		public int width, height;
	}

	public static Bitmap decodeFileFromThumbnail(String filename, Options option, int width, int height, int useThumbnailData) {
		int ret = Quram_FAIL;
		Bitmap retBitmap = null;
		// A non-zero handle means another decode owns this Options, so the call returns null
		// without touching it.
		if (option.getHandle() != 0) {
			retBitmap = null;
		} else {
			ret = CreateDecodeInfoFromFile(filename, option, 0);
			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				// Any config other than ARGB_8888, including the YUV values, yields an RGB_565
				// Bitmap.
				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				} else {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
				}

				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				ret = DecodeJPEGThumbnail(option.getHandle(), retBitmap, width,
						height, 1);

				if (ret == Quram_FAIL) {
					if (retBitmap != null) {
						retBitmap.recycle();
						retBitmap = null;
					}
				} else {
                    if (ret == Quram_DECODECANCEL_SUCC) {
                        if (retBitmap != null) {
                            retBitmap.recycle();
                            retBitmap = null;
                        }
                    }
				}
			}

			// Reached on every path after the create call, so the same Options can start the next
			// decode.
			option.setHandle(0);
		}
		return retBitmap;
	}

	public static ByteBuffer decodeFileToBuffer(String filename, Options option,
			int width, int height) {
		return decodeFileToBuffer(filename, option, width, height, 0);
	}

	/**
	 * Like the thumbnail Bitmap decode, but writes into a newly allocated direct ByteBuffer sized
	 * by inPreferredConfig. Any config other than ARGB_8888, RGB_565 or YUV_420 clears the handle
	 * and returns null.
	 */
	public static ByteBuffer decodeFileToBuffer(String filename, Options option,
			int width, int height, int useThumbnailData) {
		int ret = Quram_FAIL;
		ByteBuffer retBuffer = null;

		if (option.getHandle() != 0) {
			retBuffer = null;
		} else {
			ret = CreateDecodeInfoFromFile(filename, option, 0);
			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBuffer = ByteBuffer
							.allocateDirect(width * height * /* bitmask */4);
				} else if (option.inPreferredConfig == Options.Config.RGB_565) {
					retBuffer = ByteBuffer
							.allocateDirect(width * height * /* bitmask */2);
				} else if (option.inPreferredConfig == Options.Config.YUV_420) {
					// A full luma plane plus two chroma planes at half resolution, rounded up. For
					// 5 by 3 that is 15 + (3 * 2) * 2 = 27 bytes.
					retBuffer = ByteBuffer
							.allocateDirect((width * height)
									+ ((((width + 1) >> 1)
											* ((height + 1) >> 1)) * 2));
				} else {
					option.setHandle(0);
					return retBuffer;
				}

				// Byte order only affects how multi-byte values are read through this ByteBuffer's
				// own Java methods.
				retBuffer.order(ByteOrder.BIG_ENDIAN);
				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				ret = DecodeJPEGThumbnailToBuffer(option.getHandle(), retBuffer,
						width, height, option.inSampleSize);

				if (ret == Quram_FAIL) {
					// A failed or cancelled decode returns null rather than a partly filled
					// buffer.
					retBuffer = null;
				} else {
                    if (ret == Quram_DECODECANCEL_SUCC) {
                        retBuffer = null;
                    }
				}
			}

			option.setHandle(0);
		}
		return retBuffer;
	}

	/**
	 * Full-image file decode into a caller-sized Bitmap. Unlike decodeFile(String, Options), the
	 * output size comes from the arguments rather than from the image size and sample size.
	 */
	public static Bitmap decodeFile(String filename, Options option, int width,
			int height, int useThumbnailData) {
		int ret = Quram_FAIL;
		Bitmap retBitmap = null;
		if (option.getHandle() != 0) {
			retBitmap = null;
		} else {
			ret = CreateDecodeInfoFromFile(filename, option, 0);
			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				} else {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
				}

				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				// Sample sizes above 8 are passed to native as -1 instead of the value itself; 1
				// through 8 pass through unchanged.
				if (option.inSampleSize > 8)
					ret = DecodeJPEGFromFile(option.getHandle(), retBitmap,
							width, height, -1);
				else
					ret = DecodeJPEGFromFile(option.getHandle(), retBitmap,
							width, height, option.inSampleSize);

				if (ret == Quram_FAIL) {
					if (retBitmap != null) {
						retBitmap.recycle();
						retBitmap = null;
					}
				} else {
                    if (ret == Quram_DECODECANCEL_SUCC) {
                        if (retBitmap != null) {
                            retBitmap.recycle();
                            retBitmap = null;
                        }
                    }
				}

			}

			option.setHandle(0);
		}
		return retBitmap;
	}

	/**
	 * Checks bounds before handing the array to native. A negative offset, a length of 0 or less,
	 * offset + len past the array end, or a busy handle each return null. byte_t must be non-null
	 * because its length is read, and this method never clears the handle itself.
	 */
	public static Bitmap decodeByteArray(byte[] byte_t, int offset, int len,
			Options option) {
		Bitmap retBitmap = null;

		if (offset < 0) {
		} else if (len <= 0) {
		} else if (byte_t.length < offset + len) {
		} else if (option.getHandle() != 0) {
		} else {
			retBitmap = nativeDecodeByteArray(byte_t, offset, len, option);
		}
		return retBitmap;
	}

	/**
	 * Decodes an in-memory JPEG into outBufferData at the width and height found in option after
	 * the create call. Returns 0 for any rejected argument, a failed create or an unsupported
	 * config, and otherwise the native decode result.
	 */
	public static int decodeThumbnailByteArrayToBuffer(byte[] byte_t, int offset,
			int len, ImageBufferData outBufferData, Options option) {
		int ret = 0;
		if (offset < 0) {
		} else if (len <= 0) {
		} else if (byte_t.length < offset + len) {
		} else if (outBufferData == null) {
		} else if (option.getHandle() != 0) {
		} else {
			ret = CreateDecodeInfoFromBuffer(byte_t, offset, len, option);
			if (ret == 0) {
				// decode info could not be created
			} else {
				int width = option.getWidth();
				int height = option.getHeight();
				float bitmask = 2.0f;
				if (option.inPreferredConfig == Options.Config.ARGB_8888)
					bitmask = 4.0f;
				else if (option.inPreferredConfig == Options.Config.RGB_565)
					bitmask = 2.0f;
				else if (option.inPreferredConfig == Options.Config.YUV_420)
					bitmask = 1.5f;
				else {
					option.setHandle(0);
					return 0;
				}

				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				outBufferData.width = width;
				outBufferData.height = height;
				// Bytes per pixel times pixel count, truncated to int. 100 by 50 in YUV_420 gives
				// 100 * 50 * 1.5 = 7500 bytes; in RGB_565 it gives 10000.
				int outBufferSize = (int) (width * height * bitmask);

				// Reusing the buffer keeps repeated calls from allocating. A smaller or missing
				// buffer is replaced, so a reference the caller kept to the old buffer no longer
				// points at the output.
				if (outBufferData.buffer == null
						|| outBufferData.buffer.limit() < outBufferSize) {
					outBufferData.buffer = ByteBuffer
							.allocateDirect(outBufferSize);
				}

				ret = DecodeJPEGThumbnailToBuffer(option.getHandle(),
						outBufferData.buffer, width, height, option.inSampleSize);
			}
			// Clears the handle whether or not the create call succeeded.
			option.setHandle(0);
		}

		return ret;
	}

	/**
	 * Decodes a whole file at the image size divided by inSampleSize and rounded, so 1001 by 750
	 * at sample size 2 gives 501 by 375.
	 */
	public static Bitmap decodeFile(String filename, Options option) {
		int ret = Quram_FAIL;
		Bitmap retBitmap = null;
		if (option.getHandle() != 0) {
			retBitmap = null;
		} else {
			ret = CreateDecodeInfoFromFile(filename, option, 0);
			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				int width = round((float) option.getWidth() / option.inSampleSize);
				int height = round((float) option.getHeight() / option.inSampleSize);

				// A sample size larger than the image can round a side to 0, which
				// Bitmap.createBitmap rejects, so the call clears the handle and returns null
				// first.
				if (width == 0 || height == 0) {
					option.setHandle(0);
					return retBitmap;
				}

				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
				} else {
					retBitmap = Bitmap.createBitmap(width, height,
							Bitmap.Config.RGB_565);
				}

				if (option.inSampleSize == 0)
					option.inSampleSize = 1;

				if (option.inSampleSize > 8)
					ret = DecodeJPEGFromFile(option.getHandle(), retBitmap,
							width, height, -1);
				else
					ret = DecodeJPEGFromFile(option.getHandle(), retBitmap,
							width, height, option.inSampleSize);

				if (ret == Quram_FAIL) {
					if (retBitmap != null) {
						retBitmap.recycle();
						retBitmap = null;
					}
				} else {
                    if (ret == Quram_DECODECANCEL_SUCC) {
                        if (retBitmap != null) {
                            retBitmap.recycle();
                            retBitmap = null;
                        }
                    }
				}

			}
			option.setHandle(0);
		}
		return retBitmap;
	}

	public static Bitmap partialDecodeByteArray(byte[] data, int offset,
			int datalen, Options option, int leftseek, int rightseek,
			int topseek, int bottomseek) {
		int ret = Quram_FAIL;
		// Kept so that a sample size clamped to 8 can be made up afterwards by scaling the Bitmap
		// down.
		int org_sample_size = option.inSampleSize;

		int dummyOffset = offset;
		Bitmap retBitmap = null;

		if (dummyOffset < 0) {
			if (DEBUG)
				Log.e(TAG, "byte_t offset is less than 0");
		} else if (datalen <= 0) {
			if (DEBUG)
				Log.e(TAG, "byte_t len should be greater than 0");
		} else if (data.length < dummyOffset + datalen) {
			if (DEBUG)
				Log.e(TAG,
						"byte_t length should be greater than offset + datalen");
		} else if (option.getHandle() != 0) {
			if (DEBUG)
				Log.e(TAG, "option handle is not NULL, already used ");
		} else {

			ret = CreateDecodeInfoFromBuffer(data, dummyOffset, datalen, option);

			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				// The native partial decoder only receives sample sizes from 1 to 8; larger
				// requests are clamped here and finished by createScaledBitmap below.
				if (option.inSampleSize == 0)
					option.inSampleSize = 1;
				else if (option.inSampleSize > 8)
					option.inSampleSize = 8;

				// Region width and height are plain differences of the seek bounds; reversed
				// bounds give a negative size.
				int widthSize = rightseek - leftseek;
				int heightSize = bottomseek - topseek;

				// Integer division truncates, so a 640-pixel-wide region at sample size 3 yields
				// 213 pixels.
				int outWidth = widthSize / option.inSampleSize;
				int outHeight = heightSize / option.inSampleSize;

				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBitmap = Bitmap.createBitmap(outWidth, outHeight,
							Bitmap.Config.ARGB_8888);
				} else {
					retBitmap = Bitmap.createBitmap(outWidth, outHeight,
							Bitmap.Config.RGB_565);
				}

				ret = PartialDecodeJPEGFromFile(option.getHandle(), retBitmap,
						leftseek, topseek, widthSize, heightSize,
						option.inSampleSize);

				if (ret == Quram_FAIL) {
					if (retBitmap != null) {
						retBitmap.recycle();
						retBitmap = null;
					}
				} else {
					// Example: a requested 16 is clamped to 8, so a 640-wide region decodes to 80
					// and is scaled to 80 * 8 / 16 = 40. inSampleSize is then restored to 16 for
					// the caller.
					if (option.inSampleSize < org_sample_size) {
						Bitmap bm = Bitmap.createScaledBitmap(retBitmap,
								outWidth * option.inSampleSize
										/ org_sample_size, outHeight
										* option.inSampleSize
										/ org_sample_size, false);
						retBitmap.recycle();
						retBitmap = bm;

						option.inSampleSize = org_sample_size;
					}
				}
				// Reached only after a successful create; a failed create already cleared the
				// handle above.
				option.setHandle(0);
			}
		}
		return retBitmap;
	}

	/**
	 * Buffer variant of the partial decode. Unlike the Bitmap version, it rejects sample sizes
	 * above 8 or below 0 instead of scaling. It also requires a caller-supplied non-null buffer,
	 * which is replaced when its limit is too small for the region.
	 */
	public static int partialDecodeByteArrayToBuffer(byte[] data, int offset,
			int datalen, Options option, int leftseek, int rightseek,
			int topseek, int bottomseek, ImageBufferData outBufferData) {

		int ret = 0;
		int dummyOffset = offset;

		if (dummyOffset < 0) {
			if (DEBUG)
				Log.e(TAG, "byte_t offset is less than 0");
		} else if (datalen <= 0) {
			if (DEBUG)
				Log.e(TAG, "byte_t len should be greater than 0");
		} else if (data.length < dummyOffset + datalen) {
			if (DEBUG)
				Log.e(TAG,
						"byte_t length should be greater than offset + datalen");
		} else if (option.getHandle() != 0) {
			if (DEBUG)
				Log.e(TAG, "option handle is not NULL, already used ");
		} else if (option.inSampleSize > 8 || option.inSampleSize < 0) {
			if (DEBUG) {
				if (option.inSampleSize > 8)
					Log.e(TAG,
							"outBufferData is not support more than smaple size 8");
				else
					Log.e(TAG, "outBufferData is not support minus sample size");
			}
		} else if (outBufferData == null || outBufferData.buffer == null) {
			if (DEBUG) {
				if (outBufferData == null)
					Log.e(TAG, "outBufferData is null");
				else
					Log.e(TAG, "outBufferData buffer is null");
			}
		} else {

			ret = CreateDecodeInfoFromBuffer(data, dummyOffset, datalen, option);
			// Only an exact Quram_SUCC goes on to decode; any other create result is returned as
			// is after the handle is cleared.
			if (ret == Quram_SUCC) {

				if (option.inSampleSize == 0)
					option.inSampleSize = 1;
				else if (option.inSampleSize > 8)
					option.inSampleSize = 8;

				int widthSize = rightseek - leftseek;
				int heightSize = bottomseek - topseek;

				int outWidth = widthSize / option.inSampleSize;
				int outHeight = heightSize / option.inSampleSize;

				float bitmask = 2.0f;
				if (option.inPreferredConfig == Options.Config.ARGB_8888)
					bitmask = 4.0f;
				else if (option.inPreferredConfig == Options.Config.RGB_565)
					bitmask = 2.0f;
				else if (option.inPreferredConfig == Options.Config.YUV_420)
					bitmask = 1.5f;
				else {
					option.setHandle(0);
					return 0;
				}

				// Width and height are written before the decode, so they describe the requested
				// region even if the native call then fails.
				outBufferData.width = outWidth;
				outBufferData.height = outHeight;

				// For example, a 640 by 480 region at sample size 2 in ARGB_8888 needs 320 * 240 *
				// 4 = 307200 bytes.
				int outBufferSize = (int) (outWidth * outHeight * bitmask);
				if (outBufferData.buffer.limit() < outBufferSize) {
					outBufferData.buffer = ByteBuffer
							.allocateDirect(outBufferSize);
				}

				ret = PartialDecodeJPEGToBuffer(option.getHandle(),
						outBufferData.buffer, leftseek, topseek, widthSize,
						heightSize, option.inSampleSize);
			}
			option.setHandle(0);
		}
		return ret;
	}

	/**
	 * First step of the iterative flow: creates native decode info for a file and leaves the
	 * handle in option for prepareDecodeFileIter and decodeFileIter. Unlike the one-shot decoders,
	 * it does not check for a busy handle first.
	 */
	public static int createDecInfo(String filepath, Options option) {
		int ret = 0;

		if (filepath == null || option == null) {
			if (DEBUG)
				Log.e(TAG, "creatDeinfo has null param");
		} else {
			ret = CreateDecodeInfoFromFile(filepath, option, 0);
			if (ret == Quram_FAIL) {
				option.setHandle(0);
			}
		}
		return ret;
	}

	/**
	 * In-memory form of the create step. offset and len go to native without the bounds checks
	 * used by decodeByteArray.
	 */
	public static int createDecInfo(byte[] byte_t, int offset, int len,
			Options option) {
		int ret = 0;

		if (byte_t == null || option == null) {
			if (DEBUG)
				Log.e(TAG, "creatDeinfo has null param");
		} else {
			ret = CreateDecodeInfoFromBuffer(byte_t, offset, len, option);

			if (ret == Quram_FAIL) {
				option.setHandle(0);
			}
		}
		return ret;
	}

	/**
	 * Passes the option's decode handle, not its exif handle, as the native handle argument. On
	 * failure only the exif handle is cleared.
	 */
	public static int getExifData(String filepath, Options Exifoption) {
		int ret = 0;

		if (filepath == null || Exifoption == null) {
			if (DEBUG)
				Log.e(TAG , "getExifData has null param");
		} else {
			ret = GetExifData(filepath, Exifoption.getHandle(), Exifoption);

			if (ret == Quram_FAIL) {
				Exifoption.setExif(0);
			}
		}
		return ret;
	}

	/**
	 * filepath is only checked for null. The call needs a live handle from createDecInfo and a
	 * positive target size, and a failed prepare releases the handle.
	 */
	public static int prepareDecodeFileIter(String filepath, Options option,
			int width, int height) {
		int ret = 0;

		if (filepath == null || option == null || option.getHandle() == 0
				|| width <= 0 || height <= 0) {
			if (DEBUG)
				Log.e(TAG, "prepareDecodeFileIter has null param");
		} else {
			ret = PrepareJPEGFromFileIter(option.getHandle(), width, height);

			if (ret == Quram_FAIL) {
				option.setHandle(0);
			}
		}
		return ret;
	}

	/**
	 * Same as prepareDecodeFileIter without the path argument; both call the same native prepare.
	 */
	public static int prepareDecodeIter(Options option, int width, int height) {
		int ret = 0;

		if (option == null || option.getHandle() == 0 || width <= 0
				|| height <= 0) {
			if (DEBUG)
				Log.e(TAG, "prepareDecodeIter has null param");
		} else {
			ret = PrepareJPEGFromFileIter(option.getHandle(), width, height);

			if (ret == Quram_FAIL) {
				option.setHandle(0);
			}
		}
		return ret;
	}

	/**
	 * Convenience forms that pass a null path, which the decodeFileIter methods never read.
	 */
	public static int decodeIter(Options option, Bitmap retBitmap, int width,
			int height, int usethumbnail, int slicenum) {
		return decodeFileIter(null, option, retBitmap, width, height,
				usethumbnail, slicenum);
	}

	public static int decodeIter(Options option, Buffer retBuffer,
			int retBufferHeight, int width, int height, int usethumbnail,
			int slicenum) {
		return decodeFileIter(null, option, retBuffer, retBufferHeight, width,
				height, usethumbnail, slicenum);
	}

	/**
	 * Decodes one slice per call into retBitmap. Mode 0 uses the full-size iterator with 0 as its
	 * iteration argument, while modes 1 and 3 use the 4LTN iterator and pass the mode through. Any
	 * other mode leaves ret at Quram_FAIL, which clears the handle and recycles the Bitmap.
	 */
	public static int decodeFileIter(String filepath, Options option,
			Bitmap retBitmap, int width, int height, int usethumbnail,
			int slicenum) {
		int ret = Quram_FAIL;

		if (option == null || option.getHandle() == 0 || retBitmap == null
				|| width == 0 || height == 0) {
			if (DEBUG)
				Log.e(TAG, "decodeIter has null param");
		} else {
			switch (usethumbnail) {
			case USE_FULLSIZE_BUFFER:
				ret = DecodeJPEGFromFileIter(option.getHandle(), retBitmap,
						width, height, 0, slicenum);
				break;
			case USE_ITERSIZE_BUFFER:
			case 3:
				ret = DecodeJPEGFromFileIter4LTN(option.getHandle(), retBitmap,
						width, height, usethumbnail, slicenum);
				break;
			}

			// On failure the caller's Bitmap is recycled, so it cannot be drawn or reused after
			// this returns Quram_FAIL.
			if (ret == Quram_FAIL) {
				if (retBitmap != null) {
					retBitmap.recycle();
					retBitmap = null;
				}
				option.setHandle(0);
				ret = Quram_FAIL;
			} else if (ret == Quram_SUCC) {
				switch (usethumbnail) {
				case USE_FULLSIZE_BUFFER:
				case USE_ITERSIZE_BUFFER:
					option.setHandle(0);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Buffer form of the slice decoder. The caller owns retBuffer, and it is left untouched on
	 * failure.
	 */
	public static int decodeFileIter(String filepath, Options option,
			Buffer retBuffer, int retBufferHeight, int width, int height,
			int usethumbnail, int slicenum) {
		int ret = Quram_FAIL;

		if (option == null || option.getHandle() == 0 || retBuffer == null
				|| width == 0 || height == 0) {
			if (DEBUG)
				Log.e(TAG, "decodeIter has null param");
		} else {
			switch (usethumbnail) {
			case USE_FULLSIZE_BUFFER:
				ret = DecodeJPEGFromFileIterToBuffer(option.getHandle(),
						retBuffer, retBufferHeight, width, height, 0, slicenum);
				break;
			case USE_ITERSIZE_BUFFER:
			case 3:
				// The 4LTN path needs a buffer exactly two rows taller than the slice, so slicenum
				// 16 requires retBufferHeight 18. Otherwise it returns Quram_FAIL and, unlike
				// other failures, keeps the handle.
				if (slicenum + 2 == retBufferHeight) {
					ret = DecodeJPEGFromFileIter4LTNToBuffer(option.getHandle(),
							retBuffer, retBufferHeight, width, height,
							usethumbnail, slicenum);
				} else {
					return Quram_FAIL;
				}
				break;
			}

			if (ret == Quram_FAIL) {
				option.setHandle(0);
				ret = Quram_FAIL;
			} else if (ret == Quram_SUCC) {
				switch (usethumbnail) {
				case USE_FULLSIZE_BUFFER:
				case USE_ITERSIZE_BUFFER:
					option.setHandle(0);
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Stops an iteration early and frees the handle; a 0 handle makes it a no-op. abortFileIter
	 * below does the same.
	 */
	public static void abortIter(Options option) {

		if (option == null || option.getHandle() == 0) {
			if (DEBUG)
				Log.e(TAG, "decodeAbortIter has null param");
		} else {
			AbortJPEGFromFileIter(option.getHandle());
			option.setHandle(0);
		}
	}

	public static void abortFileIter(Options option) {

		if (option == null || option.getHandle() == 0) {
			if (DEBUG)
				Log.e(TAG, "decodeAbortIter has null param");
		} else {
			AbortJPEGFromFileIter(option.getHandle());
			option.setHandle(0);
		}
	}

	/**
	 * File version of partialDecodeByteArray, with the same clamp to 8 and the same rescale back
	 * to the requested sample size.
	 */
	public static Bitmap partialDecodeFile(String filepath, Options option,
			int leftseek, int rightseek, int topseek, int bottomseek) {
		int ret = Quram_FAIL;
		int org_sample_size = option.inSampleSize;
		Bitmap retBitmap = null;

		if (option.getHandle() != 0) {
			if (DEBUG)
				Log.e(TAG, "option handle is not NULL, already used ");
		} else {

			ret = CreateDecodeInfoFromFile(filepath, option, 0);

			if (ret == Quram_FAIL) {
				option.setHandle(0);
			} else {
				if (option.inSampleSize == 0)
					option.inSampleSize = 1;
				else if (option.inSampleSize > 8)
					option.inSampleSize = 8;

				int widthSize = rightseek - leftseek;
				int heightSize = bottomseek - topseek;

				int outWidth = widthSize / option.inSampleSize;
				int outHeight = heightSize / option.inSampleSize;

				if (option.inPreferredConfig == Options.Config.ARGB_8888) {
					retBitmap = Bitmap.createBitmap(outWidth, outHeight,
							Bitmap.Config.ARGB_8888);
				} else {
					retBitmap = Bitmap.createBitmap(outWidth, outHeight,
							Bitmap.Config.RGB_565);
				}

				ret = PartialDecodeJPEGFromFile(option.getHandle(), retBitmap,
						leftseek, topseek, widthSize, heightSize,
						option.inSampleSize);

				if (ret == Quram_FAIL) {
					if (retBitmap != null) {
						retBitmap.recycle();
						retBitmap = null;
					}
				} else {
					if (option.inSampleSize < org_sample_size) {
						Bitmap bm = Bitmap.createScaledBitmap(retBitmap,
								outWidth * option.inSampleSize
										/ org_sample_size, outHeight
										* option.inSampleSize
										/ org_sample_size, false);
						retBitmap.recycle();
						retBitmap = bm;

						option.inSampleSize = org_sample_size;
					}
				}
				option.setHandle(0);
			}
		}
		return retBitmap;
	}

	/**
	 * Encodes bmp into compress_buf, which holds buf_size bytes. Returns the native result, or 0
	 * for a format other than Quram_JPEG; file_format must be non-null since equals is called on
	 * it.
	 */
	public static int compressToByte(Bitmap bmp, String file_format,
			byte[] compress_buf, int buf_size, int quality) {
		int ret = 0;

		if (file_format.equals(Quram_JPEG)) {
			ret = EncodeJPEG(bmp, compress_buf, buf_size, quality);
		}
		return ret;
	}

	public static int compressToFile(Bitmap bmp, String file_format,
			String file_name, int quality, Options option) {
		int ret = 0;

		if (file_format.equals(Quram_JPEG)) {
			// These info log lines are written on every JPEG call, regardless of DEBUG.
			Log.i("QURAM", "EncodeJPEGtoFile called - " + file_name);
			ret = EncodeJPEGtoFile(bmp, file_name, bmp.getWidth(),
					bmp.getHeight(), quality, option);
			Log.i("QURAM", "EncodeJPEGtoFile called complete");
		}
		return ret;
	}

	/**
	 * Encodes a YUV byte array with the colour format fixed to YUV_420_NV21, at the given width
	 * and height.
	 */
	public static int compressToFile(byte[] yuv, String file_format,
			String file_name, int width, int height, int quality, Options option) {
		int ret = 0;

		if (file_format.equals(Quram_JPEG)) {
			Log.i("QURAM", "EncodeJPEGtoFile called - " + file_name);
			ret = EncodeJPEGtoFileFromByte(yuv, file_name, width, height,
					Options.Config.YUV_420_NV21, quality, option);
			Log.i("QURAM", "EncodeJPEGtoFile called complete");
		}
		return ret;
	}

	/**
	 * Sends a cancel to native at most once per Options. inCancelingRequested is set before the
	 * call and nothing in this class clears it, so later calls with the same object send nothing.
	 */
	public static void cancelDecode(Options option) {
		if (option.getHandle() == 0) {
			if (DEBUG)
				Log.e(TAG, "Do NOT Cancel Becausu of NULL Decode Handle");
		}

		if (option.getHandle() != 0) {

	    if (DEBUG)
				Log.e(TAG, "Decode Cancel Query");

			if (option.inCancelingRequested == false) {
				option.inCancelingRequested = true;
				DecodeCancel(option.getHandle());
			}

		}
	}

	/**
	 * Same guard as cancelDecode, but calls the native region-map cancel. It shares the
	 * inCancelingRequested flag, so one cancel of either kind blocks the other on the same
	 * Options.
	 */
	public static void cancelRegionMap(Options option) {
		if (option.getHandle() == 0) {
			if (DEBUG)
				Log.e(TAG, "Do NOT Cancel Becausu of NULL Decode Handle");
		} else

		if (option.getHandle() != 0) {

			if (DEBUG)
				Log.e(TAG, "RegionMap Creation Cancel Query");

			if (option.inCancelingRequested == false) {
				option.inCancelingRequested = true;
				RegionMapCancel(option.getHandle());
			}
		}
	}

	/**
	 * Decode and encode parameters plus per-call native state. The public in-fields are set by the
	 * caller; the decode handle, exif handle and size go through the accessors used by the factory
	 * methods.
	 */
	public static class Options {
		public class InputType {
			public static final int Quram_IO_FILE = 0;
			public static final int Quram_IO_BUFFER = 1;
		}

		public class DecodeFromOption {
			public static final int Quram_AUTOTHUMBNAIL = 0;
			public static final int Quram_USEORGIMG = 1;
			public static final int Quram_USETHUMBNAIL = 2;
			public static final int Quram_ROTATETHUMBNAIL = 3;
		}

		/**
		 * Compared against the Config constants below, not against android.graphics.Bitmap.Config;
		 * the default is ARGB_8888 (7).
		 */
		public int inPreferredConfig = Config.ARGB_8888;
		public class Config {
			public final static int RGB_565 = 0x00000000;// Bitmap.Config.RGB_565;
			public final static int RGB_888 = 0x00000001;
			public final static int YUV_420 = 0x00000002;
			public static final int YUV_422_H2V1 = 0x00000003;
			public static final int YUV_422_H1V2 = 0x0000000e;
			public static final int YUV_444 = 0x0000000f;
			public static final int YUYV = 0x00000011;
			public static final int YUV_420_NV21 = 0x00000012;
			public final static int ARGB_8888 = 0x00000007;// Bitmap.Config.ARGB_8888;
		}

		/**
		 * The decoders treat 0 as 1; each decoder handles values above 8 in its own way.
		 */
		public int inSampleSize = 1;
		public boolean inDither = false;
		public int inQualityOverSpeed = 0;

		public int inInputType = InputType.Quram_IO_FILE;
		public int inDecodeFromOption = DecodeFromOption.Quram_AUTOTHUMBNAIL;

		/**
		 * Native decode handle, where 0 means idle. Decoders refuse to start while it is non-zero
		 * and reset it to 0 when done, so one Options cannot drive two decodes at once.
		 */
		private int mDecodeHandle = 0;
		/**
		 * decodeFile reads these after the create call to size its output; decodeStream instead
		 * stores the requested output size here before decoding.
		 */
		private int mWidth = 0;
		private int mHeight = 0;
		private byte[] data = null;
		private int mExifHandle = 0;

		/**
		 * Set by cancelDecode and cancelRegionMap so that a second cancel is not sent.
		 */
		public boolean inCancelingRequested = false;

		public int getWidth() {
			return mWidth;
		}

		public int getHeight() {
			return mHeight;
		}

		public void setWidth(int width) {
			mWidth = width;
		}

		public void setHeight(int height) {
			mHeight = height;
		}

		protected int getHandle() {
			return mDecodeHandle;
		}

		protected void setHandle(int handle) {
			mDecodeHandle = handle;
		}

		protected int getExif() {
			return mExifHandle;
		}

		protected void setExif(int handle) {
			mExifHandle = handle;
		}
	}

	/**
	 * Native entry points in the loaded library; their int handle arguments are the values kept in
	 * Options.
	 */
	public static native double CompareJPEG(Bitmap srcBitmap,
			Bitmap destBitmap, String qramjpegFileName, int trend,
			int sample_size, long destDecodeTime, long destThumbTime,
			long encodeTime, int jpeg_quality);

	public static native Bitmap nativeDecodeByteArray(byte[] byte_t,
			int offset, int len, Options option);

	public static native int CreateDecodeInfoFromFile(String filepath,
			Options option, int useFiledescripter);

	public static native int CreateDecodeInfoFromBuffer(byte[] byte_t, int offset,
			int len, Options option);

	public static native void DecodeCancel(int nDecHandle);
	public static native void RegionMapCancel(int nDecHandle);


	public static native int GetExifData(String filepath, int Exif_handle,
			Options option);

	public static native int DecodeJPEGFromFile(int nDecHandle,
			Bitmap dstBitmap, int outWidth, int outHeight, int sample_size);

	public static native int DecodeJPEGThumbnail(int nDecHandle,
			Bitmap dstBitmap, int outWidth, int outHeight, int sample_size);

	public static native int DecodeJPEGThumbnailToBuffer(int nDecHandle,
			Buffer dstBuffer, int outWidth, int outHeight, int sample_size);

    public static native int PDecodeJPEGFromFile(int nDecHandle, Bitmap dstBitmap, int outWidth, int outHeight, int sample_size);

	public static native int PartialDecodeJPEGFromFile(int nDecHandle,
			Bitmap dstBitmap, int leftseek, int topseek, int wdith, int height,
			int sample_size);

	public static native int PartialDecodeJPEGToBuffer(int nDecHandle,
			Buffer dstBuffer, int leftseek, int topseek, int wdith, int height,
			int sample_size);

	native static int DecodeJPEGFromFileMultiOutBuf(int nDecHandle, Bitmap[] dstBitmap,
			int outWidth, int outHeight, int sampleIdx, int outbufcnt);

	public static native Bitmap DecodeJpegFromStream(InputStream is,
			int imgsize, Options option, byte[] bytearray, int sampleIdx,
			Bitmap.Config config);

	static native int PrepareJPEGFromFileIter(int nDecHandle, int width,
			int height);

	static native int DecodeJPEGFromFileIter(int nDecHandle, Bitmap dstBitmap,
			int outWidth, int outHeight, int DecodeIter, int nSlice);

	static native int DecodeJPEGFromFileIter4LTN(int nDecHandle,
			Bitmap dstBitmap, int outWidth, int outHeight, int DecodeIter,
			int nSlice);

	static native int DecodeJPEGFromFileIterToBuffer(int nDecHandle,
			Buffer dstBuffer, int bufHeight, int outwidth, int outHeight,
			int DecodeIter, int nSlice);

	static native int DecodeJPEGFromFileIter4LTNToBuffer(int nDecHandle,
			Buffer dstBuffer, int bufHeight, int outwidth, int outHeight,
			int DecodeIter, int nSlice);

	static native int AbortJPEGFromFileIter(int nDecHandle);
	public static native int GetImageInfoFromFile(String szFullPath,
			Options option);

	public static native int EncodeJPEG(Bitmap bmp, byte[] encodeBuf,
			int bufsize, int quality);

	public static native int EncodeJPEGtoFile(Bitmap bmp, String dstFilePath,
			int outWidth, int outHeight, int quality, Options option);

	public static native int EncodeJPEGtoFileFromByte(byte[] yuvByte,
			String dstFilePath, int outWidth, int outHeight, int colorFormat,
			int quality, Options option);

    /**
     * Maps Android BitmapFactory.Options onto this class's Options. Configs other than ARGB_8888
     * and RGB_565 become ARGB_8888, and outWidth and outHeight are copied into the width and
     * height fields.
     */
    public static Options translateBitmapFactoryOptions(BitmapFactory.Options options){

        Options opttions = new QuramBitmapFactory.Options();

        if(options.inPreferredConfig == Bitmap.Config.ARGB_8888){
            opttions.inPreferredConfig = Options.Config.ARGB_8888;
        }else if(options.inPreferredConfig == Bitmap.Config.RGB_565){
            opttions.inPreferredConfig = Options.Config.RGB_565;
        }else{
            opttions.inPreferredConfig = Options.Config.ARGB_8888;
        }
        opttions.inSampleSize = options.inSampleSize;

        opttions.setWidth(options.outWidth);
        opttions.setHeight(options.outHeight);

        return opttions;
    }

    /**
     * Decodes with default Options, that is ARGB_8888 at sample size 1.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        Options option = new Options();
        return  decodeFileDescriptor(fd, null, option);
    }

    /**
     * Decodes straight from the descriptor's stream, passing native a 16 KB scratch array and
     * is.available() as the image size.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, Options option) {
        Bitmap retbitmap = null;

        // 16kb
        byte[] bytearray = new byte[16 * 1024];

        FileInputStream is = new FileInputStream(fd);
        if (option.getHandle() != 0) {
            Log.e(TAG, "option Fail");
            retbitmap = null;
            closeQuietly(is);
        } else {
            try {
                // 0 and 7 are Config.RGB_565 and Config.ARGB_8888; any other config skips decoding
                // and returns null.
                if (option.inPreferredConfig == 0) {
                    retbitmap = DecodeJpegFromStream(is, is.available(), option,
                            bytearray, option.inSampleSize, Bitmap.Config.RGB_565);
                } else if (option.inPreferredConfig == 7) {
                    retbitmap = DecodeJpegFromStream(is, is.available(), option,
                            bytearray, option.inSampleSize,
                            Bitmap.Config.ARGB_8888);
                }
            } catch(Exception e) {
                // Any exception from available() or from native closes the stream and returns null
                // without clearing the handle.
                Log.e(TAG, "" + e.toString());

                closeQuietly(is);
                return null;
            }
            option.setHandle(0);
            // The stream is closed here on success; if close throws, the decoded Bitmap is
            // discarded and null is returned.
            try {
                is.close();
                is = null;
            } catch (Exception e) {
                Log.e(TAG, "" + e.toString());
                retbitmap = null;
            }
        }
        return retbitmap;
    }

    /**
     * Reads the whole stream into memory and decodes it through nativeDecodeByteArray. The array
     * is sized by is.available(), so a stream that reports 0 returns null and only the reported
     * bytes are read.
     */
    public static Bitmap decodeStream(InputStream is, int width, int height,
                                      Options option) {
        Bitmap retBitmap = null;
        byte[] data;
        int datalen = 0;

        if (is == null) {
            Log.e(TAG, "inputstream is null");
        } else {
            try {
                datalen = is.available();
            } catch (IOException e) {
                datalen = 0;
                e.printStackTrace();
            }

            if (datalen <= 0) {
                Log.e(TAG, "inpustream open fail");
            } else {
                data = new byte[datalen];
                if (data == null) {
                    Log.e(TAG, "data alloc failed");
                } else {
                    try {
                        int off = 0;
                        int n;
                        // read may return fewer bytes than asked, so this loops until the reported
                        // size is filled or the stream ends; datalen then holds the bytes actually
                        // read.
                        while (off < datalen && (n = is.read(data, off, datalen - off)) > 0)
                            off += n;
                        datalen = off;
                    } catch (IOException e) {
                        option.data = null;
                        e.printStackTrace();
                        return retBitmap;
                    }

                    if (option.getHandle() != 0) {
                        Log.e(TAG, "option Fail");
                    } else {
                        // Stores the requested size in option before decoding, overwriting any
                        // image size left there by an earlier call.
                        option.setWidth(width);
                        option.setHeight(height);

                        retBitmap = nativeDecodeByteArray(data, 0, datalen, option);
                    }
                }
            }
        }

        return retBitmap;
    }

    public static Bitmap decodeFileStream(InputStream is, int width, int height,
                                          Options option){

        // Same as decodeStream.
        return decodeStream(is, width, height, option);

    }

    /**
     * Closes without throwing and only logs failures; is must be non-null.
     */
    private static void closeQuietly(InputStream is) {
        try {
            is.close();
        } catch (IOException e) {
            Log.e(TAG, "" + e.toString());
        }
    }

}
