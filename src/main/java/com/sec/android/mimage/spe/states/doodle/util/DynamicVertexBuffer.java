/*
 * Appends floats to a direct, native-order FloatBuffer and grows it by copying into a larger
 * buffer as needed; size counts the floats written.
 */
package com.sec.android.mimage.spe.states.doodle.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class DynamicVertexBuffer {
	private int mCapacity;
	private FloatBuffer mVertexBuffer;
	private int size = 0;

	public DynamicVertexBuffer(int initialCapacity) {
		mCapacity = initialCapacity;
		mVertexBuffer = ByteBuffer.allocateDirect(mCapacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertexBuffer.position(0);
	}

	public void put(final float data) {

		// Grows when size + 1 reaches the capacity, so one slot always stays free; it copies the
		// old contents from index 0 and then restores the position to size.
		if (size + 1 >= mCapacity) {
			mCapacity *= 2;
			FloatBuffer tmpBuffer;
			tmpBuffer = ByteBuffer.allocateDirect(mCapacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			tmpBuffer.position(0);
			mVertexBuffer.position(0);
			tmpBuffer.put(mVertexBuffer);
			tmpBuffer.position(size);
			mVertexBuffer = tmpBuffer;
		}

		mVertexBuffer.put(data);

		size++;
	}

	public void put(final float[] data) {
		if (size + data.length >= mCapacity) {
			// Adds the larger of the current capacity and twice the array length: capacity 100,
			// size 90 and 30 new floats give 200.
			mCapacity += Math.max(mCapacity, data.length * 2);
			FloatBuffer tmpBuffer;
			tmpBuffer = ByteBuffer.allocateDirect(mCapacity * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
			tmpBuffer.position(0);
			mVertexBuffer.position(0);
			tmpBuffer.put(mVertexBuffer);
			mVertexBuffer = tmpBuffer;
		}
		// Writes at size and then leaves the position at 0.
		mVertexBuffer.position(size);
		mVertexBuffer.put(data);
		mVertexBuffer.position(0);

		size += data.length;
	}

	public int getSize() {
		return size;
	}

	// Sets the position of the underlying buffer to index
	public void position(int index) {
		mVertexBuffer.position(index);
	}

	/**
	 * Returns the live buffer; a growing put replaces it, so callers have to fetch it again after
	 * appending.
	 */
	public FloatBuffer getVertexBuffer() {
		return mVertexBuffer;
	}
}
