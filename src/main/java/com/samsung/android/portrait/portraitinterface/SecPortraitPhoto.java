/*
 * Wraps the single-portrait engine for one-shot photo processing: callers initialize it, may set
 * properties, call run with an image buffer, then read maps or metadata through getData and
 * getProperty, and finally release it. run packs the input ints into big-endian bytes and converts
 * them to NV21 at dimensions rounded up to even. It hands input and output NV21 buffers to the
 * engine, then converts the result back to ints and crops the padding away. The isInitialized flag
 * changes only after the engine reports success and gates every engine call; the state-touching
 * methods lock this instance so a run cannot overlap release.
 */
package com.samsung.android.portrait.portraitinterface;

import android.util.Log;

import androidx.constraintlayout.motion.widget.a_2;

import com.samsung.android.codecfactory.BufferConverter;
import com.samsung.android.portrait.engine.SinglePortraitWrapper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SecPortraitPhoto extends SecPortraitInterface {
  private final int bytes_per_datum = 4;
  ByteBuffer outByteBuffer;

  private static final String TAG = "SecPortraitPhoto";

  /**
   * Created once per instance; initialize and release change its engine state but never replace
   * it.
   */
  private SinglePortraitWrapper engineHandle;

  private boolean isInitialized;

  public SecPortraitPhoto()
  {
    engineHandle = new SinglePortraitWrapper();
    isInitialized = false;
    outByteBuffer = null;
  }

  /**
   * Packs each int into four bytes, most significant first, so 0xFF102030 becomes FF 10 20 30.
   * Writing through the int view leaves the byte buffer's position at 0, so the whole buffer reads
   * back.
   */
  private ByteBuffer convertIntArrayToByteBuffer(int[] intArray) {
    a_2.logValue(new StringBuilder("convertIntArrayToByteBuffer : intArray.length is "), intArray.length, TAG);
    ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4 * intArray.length);
    byteBuffer.order(ByteOrder.BIG_ENDIAN).asIntBuffer().put(intArray);
    return byteBuffer;
  }

  /**
   * The NV21 array is sized for dimensions rounded up to even, so 101 x 75 is sized as 102 x 76,
   * while the converter still gets the unpadded size. run repeats the same rounding, and the two
   * must agree.
   */
  private byte[] setBytearrayNV21(SecPortraitImageBuffer inputBuffer) {
    ByteBuffer byteBuffer = convertIntArrayToByteBuffer(inputBuffer.getBuffer());

    int width = inputBuffer.getWidth();
    int height = inputBuffer.getHeight();
    if (width % 2 != 0) {
      ++width;
    }
    if (height % 2 != 0) {
      ++height;
    }
    byte[] imageBytes = new byte[a_2.imageByteSize(width, height, 3, 2)];
    SecPortraitColorConverter.convertImageColorToNV21(
            BufferConverter.ByteBufferToByteArray(byteBuffer),
            imageBytes,
            inputBuffer.getImageType(),
            inputBuffer.getWidth(),
            inputBuffer.getHeight());
    return imageBytes;
  }

  /**
   * Expects NV21 laid out at the padded width and height. In run, inputBuffer is the caller's
   * output buffer, so its dimensions decide the crop.
   */
  private int[] setOutByteBuffer(SecPortraitImageBuffer inputBuffer, byte[] outByteArray, int width, int height) {
    Log.d(TAG, "setOutByteBuffer (W x H) : " + inputBuffer.getWidth() + " x " + inputBuffer.getHeight());
    byte[] imageBytes = new byte[width * height * 4];
    SecPortraitColorConverter.convertNV21toImageColor(outByteArray, imageBytes, inputBuffer.getImageType(), width, height);
    int[] arrayData = BufferConverter.convertByteArrayToIntArray(imageBytes);
    int[] arrayDataRetVal = arrayData;
    // Copies rows, reading with the padded stride and writing with the real one: for 101 x 75
    // padded to 102 x 76, pixel (x, y) moves from y*102+x to y*101+x, dropping the extra column
    // and row.
    if (inputBuffer.getWidth() < width || inputBuffer.getHeight() < height) {
      arrayDataRetVal = new int[inputBuffer.getWidth() * inputBuffer.getHeight()];
      for (int y = 0; y < inputBuffer.getHeight(); ++y) {
        for (int x = 0; x < inputBuffer.getWidth(); ++x) {
          arrayDataRetVal[(y * inputBuffer.getWidth()) + x] = arrayData[(y * width) + x];
        }
      }
    }
    return arrayDataRetVal;
  }

  @Override
  public synchronized int run(SecPortraitImageBuffer inputBuffer, SecPortraitImageBuffer outputBuffer) {
    int errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE;
    Log.i(TAG, "run");
    if (!isInitialized) {
      Log.e(TAG, "engine is not initialized before run!");
      errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_INVALID;
      return errorCode;
    }

    ByteBuffer byteBuffer = null;
    byte[] bytes = setBytearrayNV21(inputBuffer);
    byteBuffer = BufferConverter.allocByteArray(bytes);

    if (byteBuffer == null) {
      Log.e(TAG, "input color conversion fail!");
      errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_INVALID;
      return errorCode;
    }

    int width = inputBuffer.getWidth();
    int height = inputBuffer.getHeight();
    if (width % 2 != 0) {
      ++width;
    }
    if (height % 2 != 0) {
      ++height;
    }

    // This local, not the field of the same name, receives the engine result at the padded size,
    // with two planes like the input.
    ByteBuffer outByteBuffer = ByteBuffer.allocateDirect(a_2.imageByteSize(width, height, 3, 2));
    final int sharedBufferPlaneNum = 2;
    engineHandle.setImage(byteBuffer, width, height, width, height, sharedBufferPlaneNum, outByteBuffer, width, height, width, height, sharedBufferPlaneNum);
    engineHandle.setProperty(1002, 1);
    // A nonzero engine result returns ERROR and leaves outputBuffer as it was.
    if (engineHandle.process() != 0) {
      Log.e(TAG, "run failed!");
      errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_ERROR;
      return errorCode;
    }
    outputBuffer.setBuffer(setOutByteBuffer(outputBuffer, BufferConverter.ByteBufferToByteArray(outByteBuffer), width, height));

    return errorCode;
  }

  @Override
  public synchronized int run(Object in, Object out, int type) {
    return SecPortraitProperty.PORTRAIT_ERROR_CODE_INVALID;
  }

  @Override
  public int getProperty(int property) {
    synchronized (this) {
      if (isInitialized) {
        switch(property) {
          case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_INT_BOKEH_META_SIZE:
            int valLen = engineHandle.getMetaBufferSize(property);
            Log.i(TAG, "getProperty: id: " + property + " val: " + valLen);
            return valLen;
          default:
            Log.i(TAG, "getProperty: Not supported type");
            return 0;
        }
      } else {
        Log.e(TAG, "engine is not initialized before getProperty!");
        return -1;
      }
    }
  }

  @Override
  public synchronized Object getData(int property) {
    if (isInitialized) {
      byte[] valArr;
      int len;
      ByteBuffer byteBuffer;
      switch(property) {
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_SEGMAP:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHSW:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_MATTE:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_BODYDEPTH_ENCODED:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHHW_ENCODED:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_DEPTHSW_ENCODED:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_FINALMAP_ENCODED:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_MATTE_ENCODED:
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_IMAGE_SEGMAP_ENCODED: {
          len = engineHandle.getMapBufferSize(property);
          if (len == 0) {
            return null;
          }
          // The engine fills a direct buffer in native order, and its bytes are copied into a heap
          // array of the same length.
          byteBuffer = ByteBuffer.allocateDirect(len).order(ByteOrder.nativeOrder());
          engineHandle.getMapImage(property, byteBuffer);
          valArr = new byte[len];
          byteBuffer.get(valArr);
          Log.i(TAG, "getData: id: " + property + " size: " + len);
          return valArr;
        }
        case SecPortraitProperty.PORTRAIT_DATA_PROPERTY_UCHAR_ARRAY_BOKEH_META_DATA: {
          // The length comes from the meta size query, so a size of 0 yields an empty array rather
          // than null.
          len = engineHandle.getMetaBufferSize(SecPortraitProperty.PORTRAIT_DATA_PROPERTY_INT_BOKEH_META_SIZE);
          byteBuffer = ByteBuffer.allocateDirect(len).order(ByteOrder.nativeOrder());
          engineHandle.getMetaData(property, byteBuffer);
          valArr = new byte[len];
          byteBuffer.get(valArr);
          Log.i(TAG, "getData: id: " + property + " size: " + len);
          return valArr;
        }
        default:
          Log.i(TAG, "getData: Not supported type");
          return null;
      }
    } else {
      Log.e(TAG, "engine is not initialized before getData!");
      return null;
    }
  }

  @Override
  public synchronized int initialize(int mode) {
    Log.i(TAG, "initialize");
    int errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE;
    if (!isInitialized) {
      errorCode = engineHandle.initialize(SecPortraitProperty.PORTRAIT_SUPPORT_MODE_GALLERY_ONDEMAND, mode);
      if (errorCode == SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE) {
        isInitialized = true;
      }
    } else {
      Log.i(TAG, "already initialized!");
    }
    return errorCode;
  }

  @Override
  public synchronized int release() {
    Log.i(TAG, "release");
    int errorCode = SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE;
    if (isInitialized) {
      errorCode = engineHandle.release();
      if (errorCode == SecPortraitProperty.PORTRAIT_ERROR_CODE_NONE) {
        isInitialized = false;
      }
    } else {
      Log.i(TAG, "already released!");
    }
    return errorCode;
  }

  @Override
  public synchronized void setData(int property, Object value) {
    if (isInitialized) {
      Log.i(TAG, "setData: Not supported at all");
    } else {
      Log.e(TAG, "engine is not initialized before setData!");
      return;
    }
  }

  @Override
  public synchronized void setProperty(int property, int value) {
    Log.i(TAG, "setProperty: id=" + property + " value:" + value);
    if (isInitialized) {
      switch(property) {
        case SecPortraitProperty.PORTRAIT_PROPERTY_BOKEH_SHAPE:
          engineHandle.setProperty(property, value);
          return;
        default:
          engineHandle.setProperty(property, value);
          return;
      }
    } else {
      Log.e(TAG, "engine is not initialized before setProperty!");
      return;
    }
  }

  @Override
  public synchronized int run(SecPortraitImageFile imageFile, SecPortraitImageFile outImageFile) {
    return SecPortraitProperty.PORTRAIT_ERROR_CODE_INVALID;
  }
}
