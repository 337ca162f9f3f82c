/*
 * Keeps one process-wide builder that hands out native processors by UID. RetainInstance and
 * ReleaseInstance manage it by reference count under mLockInstance: the first retain creates the
 * native builder, and the release that brings the count to 0 destroys it and clears the instance.
 */
package com.arcsoft.picbestprocessor;

import com.arcsoft.aisfbasicdefinition.AISFLog;

public class  Processor_Builder
{
    private static final String TAG = Processor_Builder.class.getSimpleName();
    public static final int  PROCESSOR_TYPE_DEFAULT = 0;
    /**
     * Volatile, but reads and writes in the static methods also happen under mLockInstance.
     */
    protected static volatile Processor_Builder sInstance = null;
    /**
     * AddRef and Release are not synchronized themselves; they stay consistent only when called
     * through the locked static methods.
     */
    protected volatile int mReferenceCount = 0;
    protected static final Object mLockInstance = new Object();

    public static void ReleaseInstance()
    {
        AISFLog.e(TAG, "ReleaseInstance");
        synchronized (mLockInstance)
        {
            if (sInstance != null)
            {
                // Release returns the count after decrementing, so two retains need two releases
                // before DestroyBuilder runs.
                if (sInstance.Release() == 0)
                {
                    sInstance.DestroyBuilder();
                    sInstance = null;
                }
            }
        }
    }

    public static Processor_Builder RetainInstance(String builderConfg)
    {
        AISFLog.e(TAG, "RetainInstance");
        synchronized (mLockInstance)
        {
            // The first retain builds both the Java object and the native builder, and the config
            // string is only used then.
            if (sInstance == null)
            {
                sInstance = new Processor_Builder();
                sInstance.CreateBuilder(builderConfg);
            }

            if (sInstance != null)
            {
                sInstance.AddRef();
            }

            return sInstance;
        }
    }

    public int AddRef()
    {
        mReferenceCount++;
        return mReferenceCount;
    }

    public int CreateBuilder(String builderConfg)
    {
        AISFLog.e(TAG, "CreateBuilder");
        return native_CreateBuilder(builderConfg, null);
    }

    public Processor CreateProcessor(int type)
    {
        AISFLog.e(TAG, "CreateProcessor");
        // The default type goes as the first native argument and the caller's type as the second.
        int UID = native_CreateProcessor(PROCESSOR_TYPE_DEFAULT, type);

        // A UID of 0 or below means creation failed and yields null; the Processor always records
        // PROCESSOR_TYPE_DEFAULT and no library name.
        return UID > 0 ? new Processor(null, PROCESSOR_TYPE_DEFAULT, UID) : null;
    }

    public void DestroyBuilder()
    {
        AISFLog.e(TAG, "DestroyBuilder");
        native_DestoryBuilder();
    }

    public int DestroyProcessor(Processor processor)
    {
        AISFLog.e(TAG, "DestroyProcessor");
        // A null processor gives -1 without a native call.
        return (null != processor) ? native_DestroyProcessor(processor.GetUID()) : -1;
    }

    public int Release()
    {
        return --mReferenceCount;
    }


    public native int   native_CreateBuilder(String builderConfg, String param);
    public native int   native_CreateProcessor(int UID, int mType);
    public native void  native_DestoryBuilder();
    public native int   native_DestroyProcessor(int UID);
}
