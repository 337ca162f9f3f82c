// Stand-in for the vendor DNG library's EXIF holder (com.obrovio.images.QuramDngJavaExif): filled by QuramDngBitmap.getExifInfoFromFile.
package com.obrovio.images;

public class QuramDngJavaExif {
    public static class Rational {
        private final long mNumerator;
        private final long mDenominator;

        public Rational(long numerator, long denominator) {
            mNumerator = numerator;
            mDenominator = denominator;
        }

        public long getNumerator() { return mNumerator; }
        public long getDenominator() { return mDenominator; }
    }

    String make;
    String model;
    Rational apertureValue = new Rational(0, 1);
    Rational exposureIndex = new Rational(0, 1);
    Rational exposureTime = new Rational(0, 1);
    Rational focalLength = new Rational(0, 1);
    Rational exposureBiasValue = new Rational(0, 1);
    Rational fNumber = new Rational(0, 1);
    Rational focalPlaneXResolution = new Rational(0, 1);
    Rational focalPlaneYResolution = new Rational(0, 1);
    int whiteBalance;
    int[] isoSpeedRatings = new int[1];
    int exposureMode;
    int exposureProgram;
    int flash;
    int focalPlaneResolutionUnit;
    int focalLengthIn35mmFilm;
    int pixelXDimension;
    int pixelYDimension;

    public String getMake() { return make; }
    public String getModel() { return model; }
    public Rational getApertureValue() { return apertureValue; }
    public Rational getExposureIndex() { return exposureIndex; }
    public Rational getExposureTime() { return exposureTime; }
    public Rational getFocalLength() { return focalLength; }
    public Rational getExposureBiasValue() { return exposureBiasValue; }
    public Rational getFNumber() { return fNumber; }
    public Rational getFocalPlaneXResolution() { return focalPlaneXResolution; }
    public Rational getFocalPlaneYResolution() { return focalPlaneYResolution; }
    public int getWhiteBalance() { return whiteBalance; }
    public int getISOSpeedRatings(int index) { return isoSpeedRatings[index]; }
    public int getExposureMode() { return exposureMode; }
    public int getExposureProgram() { return exposureProgram; }
    public int getFlash() { return flash; }
    public int getFocalPlaneResolutionUnit() { return focalPlaneResolutionUnit; }
    public int getFocalLengthIn35mmFilm() { return focalLengthIn35mmFilm; }
    public int getPixelXDimension() { return pixelXDimension; }
    public int getPixelYDimension() { return pixelYDimension; }
}
