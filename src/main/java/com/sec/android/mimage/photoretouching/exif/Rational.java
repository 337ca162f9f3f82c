/*
 * Immutable EXIF fraction whose toString gives the "n/d" text that tags store.
 */
package com.sec.android.mimage.photoretouching.exif;

/** An EXIF rational: numerator over denominator. */
public class Rational {
	private final long mNumerator;
	private final long mDenominator;

	public Rational(long numerator, long denominator) {
		mNumerator = numerator;
		mDenominator = denominator;
	}

	public long getNumerator() {
		return mNumerator;
	}

	public long getDenominator() {
		return mDenominator;
	}

	public double toDouble() {
		// A zero denominator yields 0 rather than an infinity or NaN.
		return mDenominator == 0 ? 0 : (double) mNumerator / mDenominator;
	}

	@Override
	public boolean equals(Object o) {
		// Compares raw fields, so 1/2 and 2/4 are not equal.
		return o instanceof Rational && ((Rational) o).mNumerator == mNumerator && ((Rational) o).mDenominator == mDenominator;
	}

	@Override
	public int hashCode() {
		return (int) (31 * mNumerator + mDenominator);
	}

	@Override
	public String toString() {
		return mNumerator + "/" + mDenominator;
	}
}
