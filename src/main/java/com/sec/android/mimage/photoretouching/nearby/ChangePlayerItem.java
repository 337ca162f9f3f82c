/*
 * Holds, behind getters only, one entry of the player chooser list: an icon URI, a display name, a
 * type constant, an ID, an opaque device object and a flag for the device currently playing. The
 * local device is represented by one shared instance, created on the first getMyDevice call and
 * given a freshly read name on every later call.
 */
package com.sec.android.mimage.photoretouching.nearby;

import android.content.Context;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.R;

public class ChangePlayerItem
{
    public final static int  TYPE_MY_DEVICE     = 1;
    public final static int  TYPE_NEARBY_DEVICE = 2;
    public final static int  TYPE_WFD_DEVICE    = 3;
    /**
     * Created lazily by getMyDevice and kept for the life of the class.
     */
    private static ChangePlayerItem sMyDeviceItem;
    
    private Uri     mIconUri;
    private String  mDeviceName;
    private int     mDeviceType;
    private String  mDeviceID;
    /**
     * Passed through unchanged; null for the local device.
     */
    private Object  mDevice;
    private boolean mIsCurrentPlayDevice;
    
    /**
     * The name and ID are both set to the same localized string, with no icon URI and no device
     * object. The flag stays false because only this class can change it and it never does.
     */
    public static final ChangePlayerItem getMyDevice(Context context)
    {
        if (sMyDeviceItem == null)
        {
            String myDevice = context.getString(R.string.allshare_nearby_my_device);
            sMyDeviceItem = new ChangePlayerItem(null, myDevice, TYPE_MY_DEVICE, myDevice, null, false);
        }
        else
        {
            // Re-reading the string on every call keeps the name in step with the current resource
            // configuration.
            sMyDeviceItem.mDeviceName = context.getString(R.string.allshare_nearby_my_device);
        }

        return sMyDeviceItem;
    }

    public ChangePlayerItem(Uri iconUri, String playerName, int deviceType, String deviceID, Object device, boolean isCurrentPlayDevice)
    {
        mIconUri = iconUri;
        mDeviceName = playerName;
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDevice = device;
        mIsCurrentPlayDevice = isCurrentPlayDevice;
    }
    
    public Uri getIconUri()
    {
        return mIconUri;
    }
    
    public String getDeviceName()
    {
        return mDeviceName;
    }
    
    public int getDeviceType()
    {
        return mDeviceType;
    }
    
    public String getDeviceID()
    {
        return mDeviceID;
    }
    
    public Object getDevice()
    {
        return mDevice;
    }
    
    public boolean getIsCurrentPlayDevice()
    {
        return mIsCurrentPlayDevice;
    }
}
