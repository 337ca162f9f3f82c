/*
 * Holds the four version numbers that PicBestProcessor.GetVersion joins with dots into its version
 * string.
 */
package com.arcsoft.aisfprocessorcommon;

public class AISFProcessorVersion
{
    public int mMajor;
    public int mMinor;
    public int mRevison;
    public int mBuild;
}
