/*
 * Declares a native image-analysis routine and loads the libraries behind it. The static
 * initializer runs once, on whichever use of the class comes first, so calling loadLibrary early
 * is enough to load everything. A load failure is logged rather than thrown.
 */
package com.sec.android.app.autoreframe;

import com.sec.android.mimage.photoretouching.util.QuramUtil;

public class jni {

    static {
        // The three libraries load in this order. If one fails, the ones after it are not
        // attempted, because control jumps straight to the catch.
        try {
            System.loadLibrary("ImageRoi");
            System.loadLibrary("AutoReframe");
            System.loadLibrary("dmcFaceEnginePE");
        } catch (Exception | UnsatisfiedLinkError e) {
            // Catching UnsatisfiedLinkError keeps class initialization from failing, so a missing
            // library only shows up when the native method is called.
            QuramUtil.LogE("Load library fail : " + e.toString() );
        }
    }       
    /**
     * Loads the libraries: the first call initializes the class, which runs the static block
     * above once; later calls do nothing.
     */
    public static void loadLibrary() {
    }

     //native function
    public static native void getSuggestedImageInfo(    int[] inputData,
                                                        int inputW,
                                                        int inputH,
                                                        int[] resultA,
                                                        int[] resultB,
                                                        int[] resultC,
                                                        int[] resultD,
                                                        byte[] byteBufferA,
                                                        int sizeByteBufferA,
                                                        byte[] byteBufferB,
                                                        int sizeByteBufferB,
                                                        byte[] byteBufferC,
                                                        int sizeByteBufferC,
                                                        byte[] byteBufferD,
                                                        int sizeByteBufferD
                                                    );  

}
