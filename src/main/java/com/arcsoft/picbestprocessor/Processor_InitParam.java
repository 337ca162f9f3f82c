/*
 * Initialisation settings passed to native Init, InitEx and Reset; PicBestProcessor sets mMode to
 * 0 for Init and 1 for InitEx.
 */
package com.arcsoft.picbestprocessor;

public class Processor_InitParam
{
    public static final String TAG = "Processor_InitParam";
    public static final int ARC_SCBH_EFFECT_DEFAULT = 0;

    public int mMode;
    public String m_szConfigPath;
    public int mImageOri;

    public Processor_InitParam()
    {
        mMode = 0;
        m_szConfigPath = "";
        mImageOri = 0 ;   // ori 0
    }

}
