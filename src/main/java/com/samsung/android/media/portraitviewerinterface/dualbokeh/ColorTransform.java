/*
 * Turns one packed 24-bit color into two packed pastel colors. colorTransform splits the int into
 * channels, RGBtoHSV gives hue in degrees and saturation and value in percent, and ColorToPastel12
 * keeps the hue but substitutes two fixed saturation/value pairs. HSVtoRGB then converts each pair
 * back to 0–255 channels, which colorTransform repacks. Output arrays are passed in and filled in
 * place.
 */
package com.samsung.android.media.portraitviewerinterface.dualbokeh;

import android.util.Log;

public class ColorTransform{
    private static final String TAG = "DOFV_ColorTransform";

    public ColorTransform(){}

    public int max(int a, int b) {
        return a > b ? a : b;
    }
    public int min(int a, int b) {
        return a > b ? b : a;
    }
    public double max(double a, double b) {
        return a > b ? a : b;
    }
    public double min(double a, double b) {
        return a > b ? b : a;
    }
    /**
     * Truncates a/b toward zero, so the result keeps the sign of a: fmod(2.5, 2.0) is 0.5 and
     * fmod(-2.5, 2.0) is -0.5.
     */
    public double fmod(double a, double b)
    {
        return (a - b * (int)(a / b));
    }


    /**
     * Bits 16–23 go to index 0 (logged as r), bits 8–15 to index 1 and bits 0–7 to index 2, and
     * any higher bits are ignored. For 0xFF0000 the hue is 0, and the results are 12212569
     * (0xBA5959) and 15246757 (0xE8A5A5), each packed as r*65536 + g*256 + b.
     */
    public int[] colorTransform(int i_bgr) {
        int[] rgb_input = new int[3];
        int[] hsv = new int[3];
        int[] result = new int[2];

        rgb_input[2] =  i_bgr & 0x00FF;
        rgb_input[1] = (i_bgr & 0xFF00) >> 8;
        rgb_input[0] = (i_bgr & 0xFF0000) >> 16;

        Log.i(TAG,"ColorTransform::r:"+rgb_input[0]+"::g:"+rgb_input[1]+"::b:"+rgb_input[2]);

        RGBtoHSV(rgb_input,hsv);
        int[] dst_rgb_uc =new int[3];
        int[] dst_rgb_uc_max =new int[3];

        ColorToPastel12(hsv,dst_rgb_uc,dst_rgb_uc_max);

        Log.i(TAG,"dst_rgb_uc::r:"+dst_rgb_uc[0]+"::g:"+dst_rgb_uc[1]+"::b:"+dst_rgb_uc[2]);
        Log.i(TAG,"dst_rgb_uc_max::r:"+dst_rgb_uc_max[0]+"::g:"+dst_rgb_uc_max[1]+"::b:"+dst_rgb_uc_max[2]);

        result[0] = dst_rgb_uc[0] * 256 * 256 + dst_rgb_uc[1] * 256 + dst_rgb_uc[2];
        result[1] = dst_rgb_uc_max[0] * 256 * 256 + dst_rgb_uc_max[1] * 256 + dst_rgb_uc_max[2];

        Log.i(TAG,"ColorTransform::result:"+result[0]+"::result:"+result[1]);

        return result;
    }

    /* Color to Pastel12 color */
    public void ColorToPastel12(int[] i_hsv, int[] o_rgb_uc, int[] o_rgb_uc_max) {

        int[] c_hsv  = new int[3];
        int[] c_hsvM = new int[3];

        // Only the hue survives from the input, so any two colors with the same hue give the same
        // pair. Grays and black get hue 0 and therefore the same pair as pure red.
        c_hsv[0]  = i_hsv[0];
        c_hsv[1]  = 52;
        c_hsv[2]  = 73;
        c_hsvM[0] = i_hsv[0];
        c_hsvM[1] = 29;
        c_hsvM[2] = 91;

        /* Generate rgb-uc(center color) */
        int rgb_C[] = new int[3];
        HSVtoRGB(c_hsv, rgb_C);

        /* Generate rgb-uc-max(color max) */
        int rgb_M[] = new int[3];
        HSVtoRGB(c_hsvM, rgb_M);

        /* Save values */
        o_rgb_uc[0] = min(255,max(0,rgb_C[0]));
        o_rgb_uc[1] = min(255,max(0,rgb_C[1]));
        o_rgb_uc[2] = min(255,max(0,rgb_C[2]));

        // Like the three clamps above, these keep each channel in 0–255, so packing in
        // colorTransform never spills one channel into its neighbor.
        o_rgb_uc_max[0] = min(255,max(0,rgb_M[0]));
        o_rgb_uc_max[1] = min(255,max(0,rgb_M[1]));
        o_rgb_uc_max[2] = min(255,max(0,rgb_M[2]));
    }

    /* Transform RGB to HSV */
    public void RGBtoHSV(int[] i_rgb_uc, int[] o_hsv) {

        double h,s;
        int v;

        double r = i_rgb_uc[0] / 255.0;
        double g = i_rgb_uc[1] / 255.0;
        double b = i_rgb_uc[2] / 255.0;

        double MinRGB = min(min(r, g), b);
        double MaxRGB = max(max(r, g), b);
        double delta = MaxRGB - MinRGB;

        if (MaxRGB != 0) {
            s = delta / MaxRGB;
        } else {
            s = 0.0;
        }

        if (MaxRGB == MinRGB) {
            h = 0.0; /* Achromatic: When s = 0, h is undefined */
        } else // Chromatic case
        {
            // The channel equal to the maximum picks the branch, with red first, then green.
            // For r=0.95, g=1.0, b=0 this takes the green branch and gives hue 63.
            if (MaxRGB == r) {
                // Between yellow and magenta
                h = (g - b) / delta;
            } else if (MaxRGB == g) {
                // Between cyan and yellow
                h = 2.0 + (b - r) / delta;
            } else {
                // Between magenta and cyan
                h = 4.0 + (r - g) / delta;
            }
        }
        h *= 60.0; // Convert to degrees
        if (h < 0.0) {
            h += 360.0;
        }

        /* Convert to uchar */
        h = (int) (h + 0.5);
        // Rounding is half up, as for h above, so h lies in 0 to 360 and s and v in 0 to 100.
        s = (int) (s * 100 + 0.5);
        v = (int) (MaxRGB * 100 + 0.5);

        o_hsv[0] = (int) h;
        o_hsv[1] = (int) s;
        o_hsv[2] = v;

        Log.i(TAG, "RGBtoHSV::h:"+o_hsv[0]+" ::s:"+o_hsv[1]+" ::v:"+o_hsv[2]);
    }

    /* Transform HSV to RGB */
    public void HSVtoRGB(int[] i_hsv, int[] o_rgb_uc) {
        double h = i_hsv[0];
        double s = i_hsv[1];
        double v = i_hsv[2];

        double hi = h / 60.0;
        // q is ss times 1-|f|, which is 0 at multiples of 120 degrees and equals ss at 60, 180 and
        // 300. For example, h=90 gives hi 1.5, f 0.5 and q equal to half of ss.
        double f = fmod(hi, 2.0) - 1.0;

        s /= 100.0;
        v /= 100.0;

        double ss = s * v;
        double q = (1.0 - Math.abs(f)) * ss;
        double R = 0, G = 0, B = 0;
        // The bounds sit at 61, 121 and so on, so a hue of exactly 60 still takes this branch,
        // where f is 0 and R and G both equal ss.
        if (h < 61) {
            R = ss;
            G = q;
        } else if (h < 121) {
            R = q;
            G = ss;
        } else if (h < 181) {
            G = ss;
            B = q;
        } else if (h < 241) {
            G = q;
            B = ss;
        } else if (h < 301) {
            R = q;
            B = ss;
        } else {
            R = ss;
            B = q;
        }

        // Adding m lifts all channels. For red with s=52 and v=73, ss is 0.3796 and m is 0.3504,
        // so R=0.73 and G=B=0.3504, which round to 186, 89 and 89.
        double m = v - ss;
        R += m;
        G += m;
        B += m;

        o_rgb_uc[0] = (int) ((R * 255) + 0.5);
        o_rgb_uc[1] = (int) ((G * 255) + 0.5);
        o_rgb_uc[2] = (int) ((B * 255) + 0.5);

    }
}
