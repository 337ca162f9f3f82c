/*
 * Loads the native libraries the processor needs, by name through System.loadLibrary, or from a
 * directory when a path is given. loadLibrary uses a static flag so loading happens at most once
 * per process.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFLog;

import java.io.File;

public class Processor_Helper
{
    private static final String   TAG         = Processor_Helper.class.getSimpleName();
    protected static boolean mIfLoaded = false;
    /**
     * Libraries load in array order, so mpbase is loaded before aisf_picbest_processor.
     */
    public static String DEPENDENT_LIB_LIST[] = { "mpbase", "aisf_picbest_processor" };

    public static boolean LoadDependentLibs (String libPath, String libList[])
    {
        AISFLog.e(TAG, "LoadDependentLibs");
        // A null or empty list is treated as success and nothing is loaded.
        if ((libList == null) || (libList.length == 0))
        {
            AISFLog.e(TAG, "No dependent libs need to be loaded");
            return true;
        }

        // The try wraps the whole loop, so the first library that throws ends the loop, and later
        // entries are not attempted.
        try
        {
            for (String commLib : libList)
            {
                if (null != libPath)
                {
                    String fullLibPath = MakeFullLibPath(libPath, commLib);
                    AISFLog.e(TAG, "LoadDependentLibs full path: " + fullLibPath);
                    System.load(fullLibPath);
                }
                else
                {
                    AISFLog.e(TAG, "LoadDependentLibs lib name: " + commLib);
                    System.loadLibrary(commLib);
                }
            }
        }
        catch(Throwable t)
        {
            AISFLog.d(TAG, "LoadDependentLibs exption!!!!" + t.getMessage());
        }

        // The result is true in every case, including after a caught Throwable, so callers cannot
        // detect a load failure from it.
        return true;
    }

    /**
     * For example, ("/data/libs", "mpbase") gives "/data/libs/libmpbase.so" where the separator is
     * "/".
     */
    public static String MakeFullLibPath(String pathDir, String libName)
    {
        StringBuilder _libFullPath = new StringBuilder();
        _libFullPath.append(pathDir);
        _libFullPath.append(File.separator);
        _libFullPath.append("lib");
        _libFullPath.append(libName);
        _libFullPath.append(".so");
        return _libFullPath.toString();
    }

    public static boolean loadLibrary()
    {
        if (mIfLoaded == true)
            return true;

        // The flag is set before loading, so a later call returns true at once even if this
        // attempt threw; it is also unsynchronized.
        mIfLoaded = true;
        LoadDependentLibs(null, DEPENDENT_LIB_LIST);

        return true;
    }

}
