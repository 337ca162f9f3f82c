/*
 * A model variant that normalizes colours to -1..1 and packs five values per pixel: three colour
 * values, a mask flag and an alpha flag. The input builders read mBitmapIntValues and
 * mMaskIntValues prepared by the base class and put fixed values in place of the colour for masked
 * pixels. The decoders read three floats per output pixel. The colour decoder writes back into
 * mBitmapIntValues, so any input built from those values must be built before it runs.
 */
package com.samsung.objectremovallib;

import support.HeaderEntryReader;
import support.ModelConfig;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.tensorflow.lite.DataType;

public class TfliteObjectRemovalModelVer4 extends TfliteObjectRemoval {
    public TfliteObjectRemovalModelVer4(Context contxt, ModelConfig options) {
        super(contxt, options);

        // These bounds feed every int2Float and float2Int call in this class.
        TRAIN_MIN_VALUE = -1f;
        TRAIN_MAX_VALUE = 1f;
    }


    @Override
    public ByteBuffer convertBitmapToByteBuffer() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mInputTensor[0].byteSize);
        byteBuffer.order(ByteOrder.nativeOrder());

        // Bytes are written when the tensor's dataType equals DataType.UINT8.a(); otherwise
        // four-byte floats are written. Either way, five values per pixel go into a buffer sized
        // by byteSize.
        if (mInputTensor[0].dataType == DataType.UINT8.a()) {
            for (int i = 0; i < mInputTensor[0].pixelCount(); i++) {
                if (isMaskArea(mMaskIntValues[i])) {
                    // As Java bytes, -128 is stored as 0x80 and -1 as 0xFF.
                    byteBuffer.put((byte) -128); // R
                    byteBuffer.put((byte) -128); // G
                    byteBuffer.put((byte) -128); // B
                    byteBuffer.put((byte) 1); // mask
                    byteBuffer.put((byte) -1); // alpha

                } else {
                    // An ARGB int keeps blue in its lowest byte, so shifts of 0, 8 and 16 give B,
                    // G and R; the alpha byte is dropped.
                    byteBuffer.put((byte) (mBitmapIntValues[i] & 0xFF)); // B
                    byteBuffer.put((byte) ((mBitmapIntValues[i] >> 8) & 0xFF)); // G
                    byteBuffer.put((byte) ((mBitmapIntValues[i] >> 16) & 0xFF)); //R
                    byteBuffer.put((byte) 1); // mask
                    byteBuffer.put((byte) 0); // alpha
                }
            }
        } else {
            for (int i = 0; i < mInputTensor[0].pixelCount(); i++) {
                if (isMaskArea(mMaskIntValues[i])) {
                    // Masked pixels get colour 0, the middle of -1..1, with both flags set to 1;
                    // unmasked pixels get alpha 0.
                    byteBuffer.putFloat((float) 0); // R
                    byteBuffer.putFloat((float) 0); // G
                    byteBuffer.putFloat((float) 0); // B
                    byteBuffer.putFloat((float) 1); // mask
                    byteBuffer.putFloat((float) 1); // alpha
                } else {
                    // extractColorChannels returns R, G, B, so indices 2, 1, 0 write them as B, G,
                    // R.
                    final float[] pixelFloat = extractColorChannels(mBitmapIntValues[i], TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
                    byteBuffer.putFloat(pixelFloat[2]); // B
                    byteBuffer.putFloat(pixelFloat[1]); // G
                    byteBuffer.putFloat(pixelFloat[0]); // R
                    byteBuffer.putFloat((float) 1); // mask
                    byteBuffer.putFloat((float) 0); // alpha padding
                }
            }
        }

        return byteBuffer;
    }

    @Override
    public ByteBuffer convertAlphaToByteBuffer() {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mInputTensor[0].byteSize);
        byteBuffer.order(ByteOrder.nativeOrder());

        if (mInputTensor[0].dataType == DataType.UINT8.a()) {
            for (int i = 0; i < mInputTensor[0].pixelCount(); i++) {
                if (isMaskArea(mMaskIntValues[i])) {
                    byteBuffer.put((byte) -128); // R
                    byteBuffer.put((byte) -128); // G
                    byteBuffer.put((byte) -128); // B
                    byteBuffer.put((byte) 1); // mask
                    byteBuffer.put((byte) -1); // alpha

                } else {
                    // Shifting by 24 takes the alpha byte, which is repeated in all three colour
                    // slots.
                    byteBuffer.put((byte) ((mBitmapIntValues[i]>>24) & 0xFF)); // B
                    byteBuffer.put((byte) ((mBitmapIntValues[i]>>24) & 0xFF)); // G
                    byteBuffer.put((byte) ((mBitmapIntValues[i]>>24) & 0xFF)); //R
                    byteBuffer.put((byte) 1); // mask
                    byteBuffer.put((byte) 0); // alpha
                }
            }
        } else {
            for (int i = 0; i < mInputTensor[0].pixelCount(); i++) {
                if (isMaskArea(mMaskIntValues[i])) {
                    byteBuffer.putFloat((float) 0); // R
                    byteBuffer.putFloat((float) 0); // G
                    byteBuffer.putFloat((float) 0); // B
                    byteBuffer.putFloat((float) 1); // mask
                    byteBuffer.putFloat((float) 1); // alpha
                } else {
                    // Alpha 255 becomes 1 and alpha 0 becomes -1; the same value fills all three
                    // colour slots.
                    final float pixelFloat = extractAlphaChannels(mBitmapIntValues[i], TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
                    byteBuffer.putFloat(pixelFloat); // B
                    byteBuffer.putFloat(pixelFloat); // G
                    byteBuffer.putFloat(pixelFloat); // R
                    byteBuffer.putFloat((float) 1); // mask
                    byteBuffer.putFloat((float) 0); // alpha padding
                }
            }
        }

        return byteBuffer;
    }

    @Override
    public Bitmap convertByteBufferToBitmapMaskArea(ByteBuffer outputArray) {
        Bitmap bitmap;
        // The relative getFloat calls below read three floats per pixel in order, so the position
        // must start at zero.
        outputArray.rewind();

        float r,g,b;

        for (int i = 0; i < mOutputTensor[0].pixelCount(); i++) {
            r = outputArray.getFloat();
            g = outputArray.getFloat();
            b = outputArray.getFloat();
            if (isMaskArea(mMaskIntValues[i])) {
                final int red = HeaderEntryReader.float2Int(r, TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
                final int green = HeaderEntryReader.float2Int(g, TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
                final int blue = HeaderEntryReader.float2Int(b, TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
                // The third float goes into red and the first into blue, the reverse of read
                // order, matching the B, G, R order of the input. Results overwrite
                // mBitmapIntValues, and unmasked pixels become transparent so only the filled
                // region carries colour.
                mBitmapIntValues[i] = Color.argb(255, blue, green, red);
            }
            else {
                mBitmapIntValues[i] = Color.TRANSPARENT;
            }
        }
        bitmap = Bitmap.createBitmap(mBitmapIntValues, mOutputTensor[0].shape[2], mOutputTensor[0].shape[1], Bitmap.Config.ARGB_8888);

        return bitmap;
    }

    @Override
    public Bitmap convertByteBufferToBitmapAlpha(ByteBuffer outputArray) {
        Bitmap bitmap;
        outputArray.rewind();

        int[] pixels = new int[mOutputTensor[0].pixelCount()];

        for (int i = 0; i < mOutputTensor[0].pixelCount(); i++) {
            // Absolute reads at byte offset i * 12 take the first of each pixel's three floats, so
            // the position from rewind is unused; results go into a new array and leave
            // mBitmapIntValues untouched.
            final int red = HeaderEntryReader.float2Int(outputArray.getFloat(i*3*4), TRAIN_MIN_VALUE, TRAIN_MAX_VALUE);
            pixels[i] = Color.argb(255, red, red, red);
        }
        bitmap = Bitmap.createBitmap(pixels, mOutputTensor[0].shape[2], mOutputTensor[0].shape[1], Bitmap.Config.ARGB_8888);

        return bitmap;
    }
}
