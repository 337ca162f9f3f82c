/*
 * Holds one playback target entry: icon URI, display name, type code, ID, an opaque device object
 * and whether it is the current player. A lazily created static instance represents the local
 * device. Each getMyDevice call refreshes that instance's name from string resources, so a changed
 * language is picked up without rebuilding it.
 */
package com.sec.android.mimage.photoretouching.agif.nearby;

import android.content.Context;
import android.net.Uri;

import com.sec.android.mimage.photoretouching.R;

public class ChangePlayerItem {
    /**
     * Type codes that the list adapter compares to choose each row's icon and description.
     */
    public static final int TYPE_MY_DEVICE = 1;
    public static final int TYPE_NEARBY_DEVICE = 2;
    public static final int TYPE_WFD_DEVICE = 3;

    private Uri mIconUri;
    private String mDeviceName;
    private int mDeviceType;
    private String mDeviceID;
    private Object mDevice;
    /**
     * Shared local-device entry, created on the first getMyDevice call and reused afterwards.
     */
    private static ChangePlayerItem sMyDeviceItem;
    private boolean mIsCurrentPlayDevice;

    public ChangePlayerItem(Uri iconUri, String deviceName, int deviceType, String deviceID, Object device,
            boolean isCurrentPlayDevice) {
        super();

        mIconUri = iconUri;
        mDeviceName = deviceName;
        mDeviceType = deviceType;
        mDeviceID = deviceID;
        mDevice = device;
        mIsCurrentPlayDevice = isCurrentPlayDevice;
    }

    public static final ChangePlayerItem getMyDevice(Context context) {
        if (sMyDeviceItem == null) {
            // The local entry uses the same localized string for its name and ID, has no icon or
            // device object, and is never marked current.
            sMyDeviceItem = new ChangePlayerItem(null, context.getString(R.string.allshare_nearby_my_device),
                    TYPE_MY_DEVICE, context.getString(R.string.allshare_nearby_my_device), null, false);
        }else{
            sMyDeviceItem.mDeviceName = context.getString(R.string.allshare_nearby_my_device);
        }
        return sMyDeviceItem;
    }

    public Uri getIconUri() {
        return mIconUri;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    public Object getDevice() {
        return mDevice;
    }

    public boolean getIsCurrentPlayDevice() {
        return mIsCurrentPlayDevice;
    }
}
