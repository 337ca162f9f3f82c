// Stand-in for the vendor GPU imaging filter library (com.samsung.android.secimaging): no vendor filters are installed, so processing gives a copy of the input.
package com.samsung.android.secimaging;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SecImaging {
    private int mFilter = -1;
    private boolean mInitialized;

    public SecImaging(Context context) {
    }

    public void initialize() {
        mInitialized = true;
    }

    public void setEffectFilter(int filter) {
        mFilter = filter;
    }

    public int getEffectFilter() {
        return mFilter;
    }

    public Bitmap doProcess(Bitmap input) {
        return input.copy(input.getConfig() != null ? input.getConfig() : Bitmap.Config.ARGB_8888, true);
    }

    /** Writes the filtered input file to output (here: the input's bytes). */
    public void doProcess(String input, String output) {
        try (FileInputStream in = new FileInputStream(new File(input)); FileOutputStream out = new FileOutputStream(new File(output))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            android.util.Log.e("SecImaging", "doProcess " + input + ": " + e);
        }
    }

    public void release() {
        mInitialized = false;
    }
}
